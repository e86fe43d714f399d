/*
 * Sends one POST whose only body field is aceiteEm under "termo_aceito_em", then builds a
 * ClienteFidelidade from the reply's "cliente" object. metodo, caminho and corpo describe the
 * request, and processar turns the parsed reply into the result.
 */
package conexoes;

import app.model.ClienteFidelidade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Links the customer's account to the parking partner, recording when the customer accepted the
 * sharing terms; the result is the customer with its partner identity.
 */
public class ConexaoTask extends ConexaoRequestBase {

    /**
     * Sent unchanged as the body's only field, in whatever unit the caller gives it.
     */
    public final long aceiteEm;

    public ConexaoTask(ConnectionListener listener, String sessao, long aceiteEm) {
        super(listener, sessao);
        this.aceiteEm = aceiteEm;
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/api/v1/clientes/nepos/vinculo";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        return new JSONObject().put("termo_aceito_em", aceiteEm);
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // getJSONObject throws JSONException when "cliente" is missing, so such a reply never
        // yields a null customer.
        return new ClienteFidelidade(json.getJSONObject("cliente"));
    }
}
