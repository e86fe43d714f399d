/*
 * The list is public and mutable, and HttpClient reads it once, in list order.
 */
package http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/** Collects the interceptors of an HttpClient. */
public class HttpClientBuilder {

    public final List<Interceptor> interceptors = new ArrayList<Interceptor>();
}
