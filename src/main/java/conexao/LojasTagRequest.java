/*
 * Reuses the store parsing of LojasRequest but replaces its query with a single tag parameter. As
 * a result, the alimentacao and area values handed to the parent are never sent.
 */
package conexao;

import app.model.Loja;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/** The stores carrying a tag. */
public class LojasTagRequest extends LojasRequest {

    public final String tag;

    public LojasTagRequest(ConnectionListener listener, String tag, String sessao) {
        super(listener, false, null, sessao);
        this.tag = tag;
    }

    @Override
    protected String caminho() {
        // A tag of "moda" gives "/api/v1/lojas?tag=moda"; a null tag gives "?tag=".
        return "/api/v1/lojas?tag=" + codificar(tag);
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return lista(json.optJSONArray("lojas"), Loja::new);
    }
}
