/*
 * OkHttp interceptor that asks CadastroResponse for the token on every request, so a login or
 * logout applies to the next call without rebuilding the client.
 */
package app.dialogs;

import android.content.Context;

import java.io.IOException;

import modelo.CadastroResponse;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor of the image client used for pictures on the app's own server (receipt photos of
 * the promotions module): while the user is logged in, the request carries the user's token like
 * the module's API calls ("Authorization: Token <t>").
 */
public final class CacheInterceptor implements Interceptor {

    public final int tipo;
    public final Context context;

    public CacheInterceptor(int tipo, Context context) {
        this.tipo = tipo;
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = CadastroResponse.getInstance(context).getToken();
        // With no token the original request passes through unchanged. header() replaces any
        // Authorization value the request already had instead of adding a second one.
        if (token != null) {
            request = request.newBuilder().header("Authorization", "Token " + token).build();
        }
        return chain.proceed(request);
    }
}
