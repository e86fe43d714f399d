/*
 * Copies the builder's interceptors into a new OkHttpClient once, at construction. Interceptors
 * added to the builder later do not reach this client.
 */
package http;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/** An OkHttp client with the builder's interceptors, in order. */
public class HttpClient {

    public final OkHttpClient cliente;

    public HttpClient(HttpClientBuilder builder) {
        OkHttpClient.Builder okHttp = new OkHttpClient.Builder();
        for (Interceptor interceptor : builder.interceptors) {
            okHttp.addInterceptor(interceptor);
        }
        this.cliente = okHttp.build();
    }
}
