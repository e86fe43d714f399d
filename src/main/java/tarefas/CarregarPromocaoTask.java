/*
 * Task whose fetch GETs the promotion by id with the user's token and returns a new Promocao built
 * from the answer's "promocao" object. The promocao passed in only supplies the id. An answer
 * without that object makes getJSONObject throw out of fetch.
 */
package tarefas;

import android.content.Context;

import app.model.Promocao;
import modelo.CadastroResponse;
import tasks.PromocoesListener;
import tasks.TaskResult;

import org.json.JSONObject;

/**
 * Loads the whole promotion: GET "/bepromos/promocoes/{id}".
 */
public final class CarregarPromocaoTask extends TaskResult {

    public final Promocao promocao;

    public CarregarPromocaoTask(Context context, PromocoesListener listener, Promocao promocao) {
        super(context, listener);
        this.promocao = promocao;
    }

    @Override
    public Object fetch() throws Exception {
        return new Promocao(new JSONObject(requisitar("GET", "promocoes/" + promocao.id,
                CadastroResponse.getInstance(context).getToken(), null)).getJSONObject("promocao"));
    }
}
