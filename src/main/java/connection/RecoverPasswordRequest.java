/*
 * POSTs the e-mail and returns the reply's "mensagem" string as the result instead of a model.
 */
package connection;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a new password by e-mail: POST "/api/v1/clientes/senha". The result is the server's
 * message to show.
 */
public final class RecoverPasswordRequest extends ConexaoRequestBase {

    public final String email;

    public RecoverPasswordRequest(ConnectionListener listener, String sessao, String email) {
        super(listener, sessao);
        this.email = email;
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/api/v1/clientes/senha";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("email", email);
        return json;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // getString throws JSONException when "mensagem" is absent, so the caller never receives a
        // null message.
        return json.getString("mensagem");
    }
}
