/*
 * Asks the server to send the access code again and keeps the answer's token and e-mail; fetch
 * runs on TaskResult's worker thread, and the listener reads response once onSucesso arrives.
 */
package tasks;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the access code again: POST "/bepromos/sessao/codigo". The answer {"token", "email"} is
 * kept in response (a Map).
 */
public final class ReenviarCodigoTask extends TaskResult {

    public final String token;
    public Map<String, String> response;

    public ReenviarCodigoTask(Context context, PromocoesListener listener, String token) {
        super(context, listener);
        this.token = token;
    }

    @Override
    public Object fetch() throws Exception {
        JSONObject json = new JSONObject(requisitar("POST", "sessao/codigo", token, new JSONObject()));
        response = new HashMap<String, String>();
        // getString throws JSONException when "token" is missing, which executar reports as -1001;
        // a missing "email" just becomes "".
        response.put("token", json.getString("token"));
        response.put("email", json.optString("email", ""));
        return response;
    }
}
