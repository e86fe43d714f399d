/*
 * Sends the typed code and the push token with the pending session token. On success the "usuario"
 * object of the answer becomes a CadastroResponse, kept in response and returned as result.
 */
package tasks;

import android.content.Context;

import modelo.CadastroResponse;

import org.json.JSONObject;

/**
 * Checks the access code sent by e-mail: POST "/bepromos/sessao/validacao". The answer is the user
 * (CadastroResponse, with the session token), kept in response.
 */
public final class ValidarCodigoTask extends TaskResult {

    public final String token;
    public final String codigo;
    public final String tokenPush;
    public CadastroResponse response;

    public ValidarCodigoTask(Context context, PromocoesListener listener, String token, String codigo,
            String tokenPush) {
        super(context, listener);
        this.token = token;
        this.codigo = codigo;
        this.tokenPush = tokenPush;
    }

    @Override
    public Object fetch() throws Exception {
        JSONObject corpo = new JSONObject();
        corpo.put("codigo", codigo);
        corpo.put("token_push", tokenPush);
        // A missing "usuario" makes getJSONObject throw JSONException, which executar reports as
        // -1001, and response stays null.
        response = new CadastroResponse(new JSONObject(requisitar("POST", "sessao/validacao",
                token, corpo)).getJSONObject("usuario"));
        return response;
    }
}
