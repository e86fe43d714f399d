/*
 * Fetches the promotion tied to a single store and returns a new Promocao built from the reply's
 * "promocao" object.
 */
package conexoes;

import app.model.Loja;
import app.model.Promocao;

import org.json.JSONObject;

/**
 * Fetches the promotion running at a store: GET "/api/v1/lojas/{id}/promocao".
 */
public final class BuscarPromocaoLojaConexao extends ConexaoRequestBase {

    public final Loja loja;

    public BuscarPromocaoLojaConexao(ConnectionListener listener, Loja loja, String sessao) {
        super(listener, sessao);
        this.loja = loja;
    }

    @Override
    protected String caminho() {
        // loja must not be null, and its id goes into the path unencoded.
        return "/api/v1/lojas/" + loja.id + "/promocao";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new Promocao(json.getJSONObject("promocao"));
    }
}
