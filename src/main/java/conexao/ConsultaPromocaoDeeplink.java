/*
 * Fetches a promotion by a link code placed in the path and returns a new Promocao built from the
 * reply's "promocao" object.
 */
package conexao;

import app.model.Promocao;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/** Loads the promotion a deep link names by its code. */
public class ConsultaPromocaoDeeplink extends ConexaoRequestBase {

    public final String codigo;

    public ConsultaPromocaoDeeplink(ConnectionListener listener, String sessao, String codigo) {
        super(listener, sessao);
        this.codigo = codigo;
    }

    @Override
    protected String caminho() {
        // codificar escapes "/" as %2F, so the code stays a single path segment; a null code gives
        // an empty segment.
        return "/api/v1/promocoes/codigo/" + codificar(codigo);
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new Promocao(json.getJSONObject("promocao"));
    }
}
