/*
 * Fetches the benefits and rebuilds them as Section objects, one for each reply section and in
 * reply order.
 */
package conexoes;

import app.model.Promotion;
import app.shopping.menu.Section;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the loyalty programme's benefits by section: GET "/api/v1/fidelidade/beneficios" gives
 * {"secoes": [{"titulo", "beneficios": [...]}]}, turned into Sections of Promotions.
 */
public final class ConexaoBeneficios extends ConexaoRequestBase {

    public ConexaoBeneficios(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String caminho() {
        return "/api/v1/fidelidade/beneficios";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        ArrayList<Section> secoes = new ArrayList<Section>();
        JSONArray itens = json.optJSONArray("secoes");
        // A missing "secoes" array ends the loop at once and returns an empty list.
        for (int i = 0; itens != null && i < itens.length(); i++) {
            JSONObject item = itens.getJSONObject(i);
            // A section without "titulo" gets an empty title; one without "beneficios" is still
            // added, with no items.
            Section secao = new Section(item.optString("titulo", ""));
            secao.items.addAll(lista(item.optJSONArray("beneficios"), Promotion::new));
            secoes.add(secao);
        }
        return secoes;
    }
}
