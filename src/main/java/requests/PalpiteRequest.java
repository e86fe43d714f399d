/*
 * Posts a promotion guess as {"resposta": text}, authenticated with the token from
 * CadastroResponse, through the TaskResult machinery.
 */
package requests;

import android.content.Context;

import app.model.Promocao;
import modelo.CadastroResponse;
import tasks.PromocoesListener;
import tasks.TaskResult;

import org.json.JSONObject;

/**
 * Sends the user's guess for a promotion: POST "/bepromos/promocoes/{id}/palpite".
 */
public final class PalpiteRequest extends TaskResult {

    public final Promocao promocao;
    public final String resposta;

    public PalpiteRequest(Context context, PromocoesListener listener, Promocao promocao, String resposta) {
        super(context, listener);
        this.promocao = promocao;
        this.resposta = resposta;
    }

    @Override
    public Object fetch() throws Exception {
        JSONObject corpo = new JSONObject();
        corpo.put("resposta", resposta);
        // The path is given relative, without a leading slash. Whatever requisitar returns is
        // ignored, and fetch always returns null.
        requisitar("POST", "promocoes/" + promocao.id + "/palpite",
                CadastroResponse.getInstance(context).getToken(), corpo);
        return null;
    }

    /**
     * send only forwards to executar, which comes from TaskResult.
     */
    public void send() {
        executar();
    }
}
