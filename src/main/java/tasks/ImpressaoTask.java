/*
 * Task whose fetch POSTs the printer code as "impressora" to the promotion's impressao path with
 * the user's token. It returns a new Promocao built from the answer's "promocao" object. The
 * promocao it was given only supplies the id, and a missing answer object throws JSONException.
 */
package tasks;

import android.content.Context;

import app.model.Promocao;
import modelo.CadastroResponse;

import org.json.JSONObject;

/**
 * Prints the user's participation coupon on a printer of the mall: POST
 * "/bepromos/promocoes/{id}/impressao". The answer is the promotion with the printed text
 * (impressao).
 */
public final class ImpressaoTask extends TaskResult {

    public final Promocao promocao;
    public final String codigoImpressora;

    public ImpressaoTask(Context context, PromocoesListener listener, Promocao promocao, String codigoImpressora) {
        super(context, listener);
        this.promocao = promocao;
        this.codigoImpressora = codigoImpressora;
    }

    @Override
    public Object fetch() throws Exception {
        JSONObject corpo = new JSONObject();
        corpo.put("impressora", codigoImpressora);
        return new Promocao(new JSONObject(requisitar("POST", "promocoes/" + promocao.id + "/impressao",
                CadastroResponse.getInstance(context).getToken(), corpo)).getJSONObject("promocao"));
    }
}
