/*
 * Refetches one promotion by the id of one already held and returns a fresh Promocao built from
 * the reply's "promocao" object; the passed one is left as it was.
 */
package conexao;

import app.model.Promocao;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/** Loads the full promotion. */
public class ConsultaPromocao extends ConexaoRequestBase {

    public final Promocao promocao;

    public ConsultaPromocao(ConnectionListener listener, Promocao promocao, String sessao) {
        super(listener, sessao);
        this.promocao = promocao;
    }

    @Override
    protected String caminho() {
        // The id goes into the path unencoded, and promocao must not be null.
        return "/api/v1/promocoes/" + promocao.id;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new Promocao(json.getJSONObject("promocao"));
    }
}
