/*
 * Task whose fetch POSTs the CPF with no token. On success it copies token, email and contato into
 * data and also stores the token in the token field. When requisitar throws ErroConexaoException
 * with code -404, the catch reads the sign-up token from respostaErro before rethrowing, so an
 * error callback can read it from token.
 */
package tasks;

import android.content.Context;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts the sign-in by CPF: POST "/bepromos/sessao". A known CPF gets an access code by e-mail
 * and the answer {"token", "email", "contato"} (data, a Map). An unknown CPF is refused with 404
 * and a sign-up token in the body, kept in token.
 */
public final class LoginTask extends TaskResult {

    public final String cpf;
    public String token = "";
    public Map<String, String> data;

    public LoginTask(Context context, PromocoesListener listener, String cpf) {
        super(context, listener);
        this.cpf = cpf;
    }

    @Override
    public Object fetch() throws Exception {
        JSONObject corpo = new JSONObject();
        corpo.put("cpf", cpf);
        JSONObject json;
        try {
            json = new JSONObject(requisitar("POST", "sessao", null, corpo));
        } catch (ErroConexaoException e) {
            if (e.code == -404) {
                // If respostaErro is not JSON, the JSONException thrown here leaves fetch in place
                // of e.
                token = new JSONObject(respostaErro).optString("token", "");
            }
            throw e;
        }
        data = new HashMap<String, String>();
        // A success without "token" throws here and leaves data as an empty map.
        data.put("token", json.getString("token"));
        data.put("email", json.optString("email", ""));
        data.put("contato", json.optString("contato", ""));
        token = data.get("token");
        return data;
    }
}
