/*
 * Every load returns an ImageRequest around this loader's Picasso. load(String) and its alias
 * carregar go through picasso.load(url), and load(Uri) goes through ImageRequest's Uri
 * constructor.
 */
package imaging;

import android.net.Uri;

import com.squareup.picasso.Picasso;

/**
 * The app's image loader: wraps a Picasso instance. getInstance()/get() give the shared one;
 * images.DownloaderBuilder builds one with its own downloader.
 */
public class ImageLoader {
    private static ImageLoader instance;

    public final Picasso picasso;

    public ImageLoader(Picasso picasso) {
        this.picasso = picasso;
    }

    /**
     * synchronized stops concurrent first calls from creating two wrappers; the wrapped Picasso is
     * the library's global instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader(Picasso.get());
        }
        return instance;
    }

    public static ImageLoader get() {
        return getInstance();
    }

    public ImageRequest load(String url) {
        return new ImageRequest(picasso.load(url));
    }

    public ImageRequest carregar(String url) {
        return load(url);
    }

    public ImageRequest load(Uri uri) {
        return new ImageRequest(this, uri);
    }
}
