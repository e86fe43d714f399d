/*
 * Keeps the application context, so the built Picasso does not hold the caller's Activity. Set
 * downloader before calling build; each build makes a new Picasso, separate from ImageLoader's
 * shared one.
 */
package images;

import android.content.Context;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import imaging.ImageLoader;

/** Builds an ImageLoader of its own that fetches through the given downloader. */
public class DownloaderBuilder {
    public final Context context;
    public Downloader downloader;

    public DownloaderBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public ImageLoader build() {
        return new ImageLoader(new Picasso.Builder(context).downloader(downloader).build());
    }
}
