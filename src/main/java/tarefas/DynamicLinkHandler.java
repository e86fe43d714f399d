/*
 * Task whose fetch POSTs the qrCode text to the promotion's notas path with type "qrcode",
 * mensagem as vendedor and the user's token. The photo upload uses the same path; only the tipo
 * field and its payload differ. Set mensagem before the task runs, or empty text is sent. fetch
 * returns null.
 */
package tarefas;

import android.content.Context;

import app.model.Promocao;
import modelo.CadastroResponse;
import tasks.PromocoesListener;
import tasks.TaskResult;

import org.json.JSONObject;

/**
 * Sends the QR code of an electronic receipt to a promotion: POST "/bepromos/promocoes/{id}/notas"
 * with the seller's name (mensagem).
 */
public final class DynamicLinkHandler extends TaskResult {

    public final Promocao promocao;
    public final String qrCode;
    public String mensagem = "";

    public DynamicLinkHandler(Context context, PromocoesListener listener, Promocao promocao, String qrCode) {
        super(context, listener);
        this.promocao = promocao;
        this.qrCode = qrCode;
    }

    @Override
    public Object fetch() throws Exception {
        JSONObject corpo = new JSONObject();
        corpo.put("tipo", "qrcode");
        corpo.put("qrcode", qrCode);
        corpo.put("vendedor", mensagem);
        requisitar("POST", "promocoes/" + promocao.id + "/notas",
                CadastroResponse.getInstance(context).getToken(), corpo);
        return null;
    }
}
