/*
 * Fetches offers and returns one Oferta for each "ofertas" element, or an empty list when the
 * array is absent.
 */
package conexao;

import app.model.Loja;
import app.model.Oferta;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/** The offers of a store, or of the whole mall when no store is given. */
public class OfertasTask extends ConexaoRequestBase {

    public final Loja loja;

    public OfertasTask(ConnectionListener listener, Loja loja, String sessao) {
        super(listener, sessao);
        this.loja = loja;
    }

    @Override
    protected String caminho() {
        // A null loja drops the filter; otherwise loja.id is appended unencoded after
        // "/api/v1/ofertas?loja=".
        return loja == null ? "/api/v1/ofertas" : "/api/v1/ofertas?loja=" + loja.id;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return lista(json.optJSONArray("ofertas"), Oferta::new);
    }
}
