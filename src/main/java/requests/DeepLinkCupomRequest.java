/*
 * Looks up a coupon by the code carried in a deep link and returns it as a Cupom.
 */
package requests;

import app.model.Cupom;
import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/**
 * Fetches the coupon a deep link names by its code: GET "/api/v1/cupons/codigo/{codigo}".
 */
public final class DeepLinkCupomRequest extends ConexaoRequestBase {

    public final String codigo;

    public DeepLinkCupomRequest(ConnectionListener listener, String sessao, String codigo) {
        super(listener, sessao);
        this.codigo = codigo;
    }

    @Override
    protected String caminho() {
        // Unlike the numeric id in CupomRequest, the code is text and goes through codificar
        // before it joins the path.
        return "/api/v1/cupons/codigo/" + codificar(codigo);
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new Cupom(json.getJSONObject("cupom"));
    }
}
