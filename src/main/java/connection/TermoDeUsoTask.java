/*
 * POSTs the accepted version of the terms and returns the updated customer built from "cliente".
 * It throws JSONException when that key is absent.
 */
package connection;

import app.model.ClienteFidelidade;
import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records that the customer accepted the terms of use: POST "/api/v1/clientes/termo/aceite". The
 * answer is the updated customer.
 */
public final class TermoDeUsoTask extends ConexaoRequestBase {

    /**
     * Final, so an instance always reports the version it was built with.
     */
    public final int versao;

    public TermoDeUsoTask(ConnectionListener listener, String sessao, int versao) {
        super(listener, sessao);
        this.versao = versao;
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/api/v1/clientes/termo/aceite";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        JSONObject json = new JSONObject();
        // An int, so it is always present in the body.
        json.put("versao", versao);
        return json;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new ClienteFidelidade(json.getJSONObject("cliente"));
    }
}
