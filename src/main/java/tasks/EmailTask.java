/*
 * Task whose fetch POSTs the e-mail and stores the answer in resultado, then returns that same
 * map. The answer must contain "token", or getString throws. A missing "email" falls back to the
 * address that was sent.
 */
package tasks;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Gives the e-mail of a new user (sign-up token from the CPF step) so the access code is sent
 * there: POST "/bepromos/cadastro/email". The answer {"token", "email"} is kept in resultado (a
 * Map).
 */
public final class EmailTask extends TaskResult {

    public final String token;
    public final String email;
    public Map<String, String> resultado;

    public EmailTask(Context context, PromocoesListener listener, String token, String email) {
        super(context, listener);
        this.token = token;
        this.email = email;
    }

    @Override
    public Object fetch() throws Exception {
        JSONObject corpo = new JSONObject();
        corpo.put("email", email);
        // This call is authorised by the sign-up token passed in, not by the stored user session
        // token.
        JSONObject json = new JSONObject(requisitar("POST", "cadastro/email", token, corpo));
        resultado = new HashMap<String, String>();
        resultado.put("token", json.getString("token"));
        resultado.put("email", json.optString("email", email));
        return resultado;
    }
}
