/*
 * Fetches the loyalty coupons and returns one Cupom for each element of "cupons", or an empty list
 * when the array is absent.
 */
package conexoes;

import app.model.Cupom;

import org.json.JSONObject;

/**
 * Lists the loyalty coupons: GET "/api/v1/fidelidade/cupons".
 */
public final class ConexaoCuponsFidelidade extends ConexaoRequestBase {

    public ConexaoCuponsFidelidade(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String caminho() {
        return "/api/v1/fidelidade/cupons";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return lista(json.optJSONArray("cupons"), Cupom::new);
    }
}
