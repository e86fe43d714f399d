/*
 * Task whose fetch GETs the participacao path for promocao.id with the user's token. It returns a
 * new Promocao built from the answer's "promocao" object and leaves the one it was given
 * untouched. If that object is missing, getJSONObject throws JSONException out of fetch.
 */
package tarefas;

import android.content.Context;

import app.model.Promocao;
import modelo.CadastroResponse;
import tasks.PromocoesListener;
import tasks.TaskResult;

import org.json.JSONObject;

/**
 * Loads the user's participation in a promotion (status, attributes, question, printing, QR code):
 * GET "/bepromos/promocoes/{id}/participacao". The answer is the promotion seen by that user.
 */
public final class ConsultaParticipacaoTask extends TaskResult {

    public final Promocao promocao;

    public ConsultaParticipacaoTask(Context context, PromocoesListener listener, Promocao promocao) {
        super(context, listener);
        this.promocao = promocao;
    }

    @Override
    public Object fetch() throws Exception {
        return new Promocao(new JSONObject(requisitar("GET", "promocoes/" + promocao.id + "/participacao",
                CadastroResponse.getInstance(context).getToken(), null)).getJSONObject("promocao"));
    }
}
