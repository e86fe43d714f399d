/*
 * A request for the session's current customer. It supplies only the relative path and the
 * parsing, and ConexaoRequestBase handles the rest. A reply without a "cliente" object makes
 * processar throw a JSONException.
 */
package conexao;

import app.model.ClienteFidelidade;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/** Reloads the logged-in customer of the session from the server. */
public class ClienteRequest extends ConexaoRequestBase {

    public ClienteRequest(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String caminho() {
        return "/api/v1/clientes/atual";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // The customer is read from the nested "cliente" object, not from the top level of the
        // reply.
        return new ClienteFidelidade(json.getJSONObject("cliente"));
    }
}
