/*
 * POSTs the Facebook id, then processar updates the request's token and sessao from the reply
 * before it returns the customer. After processar runs, the task itself carries the new session.
 */
package connection;

import app.model.ClienteFidelidade;
import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with a Facebook account: POST "/api/v1/clientes/login_facebook". The answer {"cliente",
 * "sessao"} gives the customer (id 0 when no account uses that Facebook id yet) and the new
 * session.
 */
public class ClienteConnectionTask extends ConexaoRequestBase {

    public final String facebookId;

    public ClienteConnectionTask(ConnectionListener listener, String sessao, String facebookId) {
        super(listener, sessao);
        this.facebookId = facebookId;
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/api/v1/clientes/login_facebook";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("facebook_id", facebookId);
        return json;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // optString keeps the current token when "sessao" is absent, so a reply without it leaves
        // the old session in place.
        token = json.optString("sessao", token);
        // Also copied into sessao, so both fields hold the same value afterwards.
        sessao = token;
        // The session is stored before this line runs, so it is kept even when "cliente" is
        // missing and getJSONObject throws.
        return new ClienteFidelidade(json.getJSONObject("cliente"));
    }
}
