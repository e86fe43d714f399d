/*
 * Task whose fetch GETs the promotion's notas with the user's token and turns each element of the
 * "notas" array into a NotaModel, keeping the server's order. A missing or non-array "notas" gives
 * an empty list, because optJSONArray returns null and the loop condition checks for it.
 */
package tasks;

import android.content.Context;

import app.model.Promocao;
import modelo.CadastroResponse;
import models.NotaModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the receipts the user sent to a promotion: GET "/bepromos/promocoes/{id}/notas". The
 * result is an ArrayList of NotaModel.
 */
public final class NotasTask extends TaskResult {

    public final Promocao promocao;

    public NotasTask(Context context, PromocoesListener listener, Promocao promocao) {
        super(context, listener);
        this.promocao = promocao;
    }

    @Override
    public Object fetch() throws Exception {
        JSONArray itens = new JSONObject(requisitar("GET", "promocoes/" + promocao.id + "/notas",
                CadastroResponse.getInstance(context).getToken(), null)).optJSONArray("notas");
        ArrayList<NotaModel> notas = new ArrayList<NotaModel>();
        for (int i = 0; itens != null && i < itens.length(); i++) {
            // An element that is not a JSON object throws JSONException out of fetch.
            notas.add(new NotaModel(itens.getJSONObject(i)));
        }
        return notas;
    }
}
