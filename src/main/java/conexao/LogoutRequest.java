/*
 * Sends a POST to the logout path with the push token in a JSON body, and sets no reply parsing of
 * its own.
 */
package conexao;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/** Ends the session on the server and unlinks the device's push token from the customer. */
public class LogoutRequest extends ConexaoRequestBase {

    public final String gcmToken;

    public LogoutRequest(ConnectionListener listener, String sessao, String gcmToken) {
        super(listener, sessao);
        this.gcmToken = gcmToken;
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/api/v1/clientes/logout";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        // JSONObject.NULL keeps the key as an explicit JSON null, whereas a plain put with null
        // would drop the key.
        return new JSONObject().put("gcm_token", gcmToken == null ? JSONObject.NULL : gcmToken);
    }
}
