/*
 * Builds a request for one page of coupons, with all five filters always in the query. The reply
 * becomes a map in which "cupons" is always present, while each other list appears only when the
 * server sent its key.
 */
package conexao;

import app.model.Category;
import app.model.Community;
import app.model.Cupom;
import app.model.Loja;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A page of the coupon list, filtered by campaign, store or category and by a search term. The
 * result maps "cupons" to the page's coupons; the server adds "categorias" (Category) and, on the
 * first page of the general list, "campanhas" (Community), "cuponsDestaque" (Cupom) and "lojas".
 */
public class CuponsRequest2 extends ConexaoRequestBase {

    public String page = "1";
    public String categoryId = "";
    public String storeId = "";
    public String campaignId = "";
    public String searchTerm = "";

    public CuponsRequest2(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    /**
     * Passes a type code up to the base; only subclasses can use this constructor.
     */
    protected CuponsRequest2(ConnectionListener listener, String sessao, int tipo) {
        super(listener, sessao, tipo);
    }

    @Override
    protected String caminho() {
        // Every value goes through codificar, so the defaults give
        // "/api/v1/cupons?pagina=1&categoria=&loja=&campanha=&busca=".
        return "/api/v1/cupons?pagina=" + codificar(page)
                + "&categoria=" + codificar(categoryId)
                + "&loja=" + codificar(storeId)
                + "&campanha=" + codificar(campaignId)
                + "&busca=" + codificar(searchTerm);
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        HashMap<String, Object> resultado = new HashMap<String, Object>();
        resultado.put("cupons", lista(json.optJSONArray("cupons"), Cupom::new));
        // has() is also true for a JSON null value; optJSONArray then returns null and lista
        // returns an empty list, so the key still appears in the map.
        if (json.has("categorias")) {
            resultado.put("categorias", lista(json.optJSONArray("categorias"), Category::new));
        }
        if (json.has("campanhas")) {
            resultado.put("campanhas", lista(json.optJSONArray("campanhas"), Community::new));
        }
        if (json.has("cuponsDestaque")) {
            resultado.put("cuponsDestaque", lista(json.optJSONArray("cuponsDestaque"), Cupom::new));
        }
        if (json.has("lojas")) {
            resultado.put("lojas", lista(json.optJSONArray("lojas"), Loja::new));
        }
        return resultado;
    }
}
