/*
 * Passes codigo through codificar into the path and builds one Espetaculo from the reply's
 * "espetaculo" object. getJSONObject throws JSONException when that key is missing.
 */
package connection;

import app.model.Espetaculo;
import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/**
 * Fetches a show: GET "/api/v1/espetaculos/{codigo}", by the code a deep link gives.
 */
public final class EspetaculoRequest extends ConexaoRequestBase {

    public final String codigo;

    public EspetaculoRequest(ConnectionListener listener, String sessao, String codigo) {
        super(listener, sessao);
        this.codigo = codigo;
    }

    @Override
    protected String caminho() {
        return "/api/v1/espetaculos/" + codificar(codigo);
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new Espetaculo(json.getJSONObject("espetaculo"));
    }
}
