/*
 * Requests one coupon's details by numeric id and parses the "cupom" object into a Cupom.
 */
package requests;

import app.model.Cupom;
import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/**
 * Fetches a coupon: GET "/api/v1/cupons/{id}/detalhes".
 */
public final class CupomRequest extends ConexaoRequestBase {

    public final int id;

    public CupomRequest(ConnectionListener listener, String sessao, int id) {
        super(listener, sessao);
        this.id = id;
    }

    @Override
    protected String caminho() {
        return "/api/v1/cupons/" + id + "/detalhes";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // A reply without a "cupom" object makes getJSONObject throw JSONException, which
        // propagates out of processar.
        return new Cupom(json.getJSONObject("cupom"));
    }
}
