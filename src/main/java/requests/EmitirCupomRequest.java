/*
 * Asks the server to issue the given coupon and returns the issued coupon as a CupomEmitido.
 */
package requests;

import android.content.Context;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;
import model.CupomEmitido;

import org.json.JSONObject;

/**
 * Issues a coupon to the customer: POST "/api/v1/cupons/{id}/emitir". The answer is the issued
 * coupon.
 */
public final class EmitirCupomRequest extends ConexaoRequestBase {

    public final String id;

    public EmitirCupomRequest(Context context, ConnectionListener listener, String sessao, String id) {
        super(listener, sessao);
        this.id = id;
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        // The id is a string here and passes through codificar before it is placed in the path.
        return "/api/v1/cupons/" + codificar(id) + "/emitir";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // A reply lacking "cupom_emitido" makes getJSONObject throw JSONException.
        return new CupomEmitido(json.getJSONObject("cupom_emitido"));
    }
}
