/*
 * Builds the GET path from cupomId and wraps the parsed coupon list in a map with a single key.
 */
package conexoes;

import app.model.Cupom;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the coupons shown under an open coupon: GET "/api/v1/cupons/relacionados?cupom={id}"
 * (coupons of the same store first, the open one left out). The result is a map with "cupons"
 * (Cupom list).
 */
public final class CuponsRelacionadosConnection extends ConexaoRequestBase {

    /** The open coupon, left out of the related ones. */
    public String cupomId;

    public CuponsRelacionadosConnection(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String caminho() {
        // cupomId is a mutable field that is read only when caminho runs, so it must be set before
        // then. It passes through codificar before it is joined to the query.
        return "/api/v1/cupons/relacionados?cupom=" + codificar(cupomId);
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // optJSONArray gives null when "cupons" is absent, and lista receives that null.
        Map<String, Object> dados = new HashMap<String, Object>();
        dados.put("cupons", lista(json.optJSONArray("cupons"), Cupom::new));
        return dados;
    }
}
