/*
 * Lets Picasso fetch images with the OkHttpClient of an HttpClient, so image requests pass through
 * the same interceptors. load and shutdown go straight to the OkHttp3Downloader built on that
 * client.
 */
package downloader;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttp3Downloader;

import http.HttpClient;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/** Picasso downloader over the app's OkHttp client. */
public class NetworkDownloader implements Downloader {
    private final OkHttp3Downloader downloader;

    public NetworkDownloader(HttpClient httpClient) {
        downloader = new OkHttp3Downloader(httpClient.cliente);
    }

    @Override
    public Response load(Request request) throws IOException {
        return downloader.load(request);
    }

    @Override
    public void shutdown() {
        downloader.shutdown();
    }
}
