/*
 * Overrides only the method and the path for this POST, and reads the reply as a customer.
 */
package conexoes;

import app.model.ClienteFidelidade;

import org.json.JSONObject;

/**
 * Records that the customer accepted the loyalty programme's rules: POST
 * "/api/v1/fidelidade/regulamento/aceite". The answer is the updated customer.
 */
public final class ConexaoAceitarRegulamentoFidelidade extends ConexaoRequestBase {

    public ConexaoAceitarRegulamentoFidelidade(ConnectionListener listener, String sessao, int tipo) {
        super(listener, sessao);
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/api/v1/fidelidade/regulamento/aceite";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // getJSONObject throws JSONException when "cliente" is missing or is not an object, so a
        // successful call never yields null.
        return new ClienteFidelidade(json.getJSONObject("cliente"));
    }
}
