/*
 * GETs a fixed path without overriding metodo or corpo, then builds a ClienteFidelidade from the
 * reply's "cliente". It throws JSONException if that key is missing.
 */
package conexoes;

import app.model.ClienteFidelidade;

import org.json.JSONObject;

/**
 * Fetches the loyalty customer with the statement of points: GET "/api/v1/fidelidade/extrato".
 */
public final class ExtratoConexao extends ConexaoRequestBase {

    public ExtratoConexao(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String caminho() {
        return "/api/v1/fidelidade/extrato";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new ClienteFidelidade(json.getJSONObject("cliente"));
    }
}
