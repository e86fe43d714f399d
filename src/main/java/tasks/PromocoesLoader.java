/*
 * Task whose fetch GETs the promotions list with whatever token CadastroResponse holds. It builds
 * one Promocao per element of the "promocoes" array, keeping the server's order. A missing array
 * gives an empty list, and an element that is not a JSON object throws JSONException out of fetch.
 */
package tasks;

import android.content.Context;

import app.model.Promocao;
import modelo.CadastroResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the running promotions: GET "/bepromos/promocoes" (with the user token when signed in, so
 * each promotion says whether the user takes part). The result is an ArrayList of Promocao.
 */
public final class PromocoesLoader extends TaskResult {

    public PromocoesLoader(Context context, PromocoesListener listener) {
        super(context, listener);
    }

    @Override
    public Object fetch() throws Exception {
        JSONArray itens = new JSONObject(requisitar("GET", "promocoes",
                CadastroResponse.getInstance(context).getToken(), null)).optJSONArray("promocoes");
        ArrayList<Promocao> promocoes = new ArrayList<Promocao>();
        for (int i = 0; itens != null && i < itens.length(); i++) {
            promocoes.add(new Promocao(itens.getJSONObject(i)));
        }
        return promocoes;
    }
}
