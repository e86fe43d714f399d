/*
 * Base for GET requests that need a bearer token. The headers it builds carry the stored token
 * while it is still valid; otherwise they fetch a new token, save it and use it before returning.
 * Token value and expiry live in the app's shared preferences, so every subclass instance reads
 * and writes the same pair. Subclasses supply path, method, body and parsing, while key and full
 * key are fixed here.
 */
package parking.api;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;


import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class AuthenticatedRequest extends HttpGetRequest {

    public AuthenticatedRequest(Application context, RequestListener listener) {
        super(context, listener);
    }

    @Override
    public final String getKey() {
        return super.buildBaseKey();
    }

    @Override
    public final Map getHeaders() {
        final Map headers = new HashMap();
        headers.put("Accept", "application/vnd.linkc.com.br; version=1");

        Object[] formatArgs = new Object[1];
        final Context ctx = this.context;
        String def = "MBFrameworkEstacionamento";
        final SharedPreferences baseKeyPrefs = ctx.getSharedPreferences(def, 0);
        String currentToken = baseKeyPrefs.getString("linkc_token", "");
        // Missing keys give an empty token and an expiry of 0, which TokenData turns into the
        // epoch, so a first call always takes the refresh path.
        long exp = baseKeyPrefs.getLong("linkc_token_exp", 0);
        final TokenData tokenData = new TokenData(currentToken, exp);

        // the stored token is reused while it is valid for at least five more minutes
        if (!tokenData.tokenValue.equals("")) {
            Date refreshLimit = new Date(System.currentTimeMillis() + 300000);
            // before is strict, so an expiry exactly at now plus 300000 ms is still reused, and
            // one a millisecond earlier triggers a refresh.
            if (!tokenData.expiration.before(refreshLimit)) {
                formatArgs[0] = currentToken;
                headers.put("Authorization", String.format("Bearer %s", formatArgs));
                headers.put("Content-Type", "application/json");
                return headers;
            }
        }

        // fetches a new token synchronously; the listener stores it in the array
        TokenData[] newTokens = new TokenData[1];
        HttpGetRequest request = new SincronizarCheckins(ctx, new LinkcTokenListener(newTokens));
        // execute runs on the calling thread, and its result code picks the callback: 0 means
        // onSuccess, any other value onError.
        Integer res = request.execute().intValue();
        RequestListener listener = request.listener;
        if (listener != null) {
            if (res.intValue() == 0) {
                listener.onSuccess(request);
            } else {
                listener.onError(request);
            }
        }

        TokenData newToken = newTokens[0];
        // Saves the new value and its expiry in milliseconds so later requests take the reuse
        // branch above instead of fetching again.
        baseKeyPrefs.edit().putString("linkc_token", newToken.tokenValue).putLong("linkc_token_exp", newToken.expiration.getTime()).apply();
        currentToken = newTokens[0].tokenValue;
        formatArgs[0] = currentToken;
        headers.put("Authorization", String.format("Bearer %s", formatArgs));
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public final String getFullKey() {
        // The base key followed by the path, e.g. the base key plus '/permanencias?ticket=123'.
        return buildBaseKey() + getPath();
    }
}
