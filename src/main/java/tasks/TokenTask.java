/*
 * Sends this device's push token with the platform "android", authorised by the stored user
 * session token, and returns the push token on success; the answer's body is not read.
 */
package tasks;

import android.content.Context;

import modelo.CadastroResponse;

import org.json.JSONObject;

/**
 * Registers the device push token with the promotions server: POST "/bepromos/dispositivos".
 */
public final class TokenTask extends TaskResult {

    public final String token;

    public TokenTask(Context context, PromocoesListener listener, String token) {
        super(context, listener);
        this.token = token;
    }

    @Override
    public Object fetch() throws Exception {
        JSONObject corpo = new JSONObject();
        corpo.put("token_push", token);
        corpo.put("plataforma", "android");
        requisitar("POST", "dispositivos", CadastroResponse.getInstance(context).getToken(), corpo);
        return token;
    }
}
