/*
 * Task whose fetch POSTs an empty JSON object to the promotion's participacao path with the user's
 * token. Once requisitar returns, it gives back the same promocao it was handed, unchanged. The
 * server's answer is never read.
 */
package tarefas;

import android.content.Context;

import app.model.Promocao;
import modelo.CadastroResponse;
import tasks.PromocoesListener;
import tasks.TaskResult;

import org.json.JSONObject;

/**
 * Signs the user up for a promotion: POST "/bepromos/promocoes/{id}/participacao". A 422 lists the
 * registration data still missing.
 */
public final class ParticiparTask extends TaskResult {

    public final Promocao promocao;

    public ParticiparTask(Context context, PromocoesListener listener, Promocao promocao) {
        super(context, listener);
        this.promocao = promocao;
    }

    @Override
    public Object fetch() throws Exception {
        requisitar("POST", "promocoes/" + promocao.id + "/participacao",
                CadastroResponse.getInstance(context).getToken(), new JSONObject());
        return promocao;
    }
}
