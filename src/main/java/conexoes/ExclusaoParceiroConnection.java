/*
 * POSTs the body {"tipo", "momento"} to a path the caller supplies, then reads the updated
 * customer from "cliente". All three inputs are final and set at construction, so one instance
 * always sends the same request.
 */
package conexoes;

import app.model.ClienteFidelidade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Revokes the customer's consent to a partner: POST to the partner's revocation path (e.g.
 * "/api/v1/nepos/revogar.json"). The answer is the updated customer; status 208 means it was
 * already revoked.
 */
public final class ExclusaoParceiroConnection extends ConexaoRequestBase {

    /**
     * Returned as the whole path with no encoding, so the caller must pass a ready-made path.
     */
    public final String caminhoRevogacao;
    public final long momento;
    public final String tipo;

    public ExclusaoParceiroConnection(ConnectionListener listener, String sessao, String caminhoRevogacao,
            long momento, String tipo) {
        super(listener, sessao);
        this.caminhoRevogacao = caminhoRevogacao;
        this.momento = momento;
        this.tipo = tipo;
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return caminhoRevogacao;
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json's put removes the key when the value is null, so a null tipo leaves only
        // "momento" in the body.
        json.put("tipo", tipo);
        json.put("momento", momento);
        return json;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // getJSONObject throws JSONException if the reply has no "cliente".
        return new ClienteFidelidade(json.getJSONObject("cliente"));
    }
}
