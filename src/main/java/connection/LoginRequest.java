/*
 * Callers set email, senha and gcmToken before the body is built. processar then keeps the whole
 * reply text, takes the new session and returns the customer.
 */
package connection;

import app.model.ClienteFidelidade;
import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with e-mail and password: POST "/api/v1/clientes/login". The answer {"cliente",
 * "sessao"} gives the customer and the new session; status 203 means the account lacks required
 * data, and dadosJson then holds the whole answer ({"cliente", "sessao"}) for the completion screen.
 */
public final class LoginRequest extends ConexaoRequestBase {

    public String email;
    public String senha;
    public String gcmToken;
    /**
     * Written by processar, not by callers, and it is overwritten on every successful parse.
     */
    public String dadosJson;

    public LoginRequest(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/api/v1/clientes/login";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("email", email);
        json.put("senha", senha);
        // A null field such as gcmToken is dropped from the body by put, not sent as null.
        json.put("gcm_token", gcmToken);
        return json;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // Read first, so a reply without "cliente" throws before dadosJson or the session change,
        // leaving the request's state as it was.
        JSONObject cliente = json.getJSONObject("cliente");
        dadosJson = json.toString();
        // Falls back to the current token when "sessao" is absent, and sessao then mirrors token.
        token = json.optString("sessao", token);
        sessao = token;
        return new ClienteFidelidade(cliente);
    }
}
