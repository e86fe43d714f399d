package connection;

import app.model.Espetaculo;
import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/**
 * Fetches a show: GET "/api/v1/espetaculos/{id}".
 */
public final class EspetaculoRequest extends ConexaoRequestBase {

    public final int id;

    public EspetaculoRequest(ConnectionListener listener, String sessao, int id) {
        super(listener, sessao);
        this.id = id;
    }

    @Override
    protected String caminho() {
        return "/api/v1/espetaculos/" + id;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new Espetaculo(json.getJSONObject("espetaculo"));
    }
}
