/*
 * Parses the home reply into a HashMap keyed by section name. Each known key present in the JSON
 * is turned into a list by lista, using the parser for that section's type. A missing key leaves
 * no entry, so callers must check for absent sections. Banners have their own parser, which can
 * also attach the item a banner opens.
 */
package home;

import android.os.Parcelable;

import app.model.Cupom;
import app.model.Espetaculo;
import app.model.Evento;
import app.model.Filme;
import app.model.Loja;
import app.model.Noticia;
import app.model.Oferta;
import app.model.Promocao;

import banners.Banner;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the home screen's sections. The result maps each section the server sent to its list:
 * banners (Banner), eventos (Evento), promos (Promocao), vitrine and cardapio (Oferta), filmes
 * (Filme), noticias (Noticia), lojas (Loja), cupons and cupons_fidelidade (Cupom).
 */
public class HomeRequest extends ConexaoRequestBase {

    public HomeRequest(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String caminho() {
        return "/api/v1/home";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // Raw ArrayList values let one map carry lists of different model types, so callers must
        // cast by key.
        HashMap<String, ArrayList> secoes = new HashMap<String, ArrayList>();
        // has is true even when the value is null or not an array; in that case optJSONArray
        // passes null to lista.
        if (json.has("banners")) {
            secoes.put("banners", lista(json.optJSONArray("banners"), HomeRequest::banner));
        }
        if (json.has("eventos")) {
            secoes.put("eventos", lista(json.optJSONArray("eventos"), Evento::new));
        }
        if (json.has("promos")) {
            secoes.put("promos", lista(json.optJSONArray("promos"), Promocao::new));
        }
        if (json.has("vitrine")) {
            secoes.put("vitrine", lista(json.optJSONArray("vitrine"), Oferta::new));
        }
        if (json.has("cardapio")) {
            secoes.put("cardapio", lista(json.optJSONArray("cardapio"), Oferta::new));
        }
        if (json.has("filmes")) {
            secoes.put("filmes", lista(json.optJSONArray("filmes"), Filme::new));
        }
        if (json.has("noticias")) {
            secoes.put("noticias", lista(json.optJSONArray("noticias"), Noticia::new));
        }
        if (json.has("lojas")) {
            secoes.put("lojas", lista(json.optJSONArray("lojas"), Loja::new));
        }
        if (json.has("cupons")) {
            secoes.put("cupons", lista(json.optJSONArray("cupons"), Cupom::new));
        }
        if (json.has("cupons_fidelidade")) {
            secoes.put("cupons_fidelidade", lista(json.optJSONArray("cupons_fidelidade"), Cupom::new));
        }
        return secoes;
    }

    /** A banner: id, tipo, imagem, url, alvo and, for the detail types, the item it opens. */
    private static Banner banner(JSONObject json) throws Exception {
        Banner banner = new Banner();
        // optLong gives 0 when id is missing or not a number. The optString calls fall back to
        // null rather than to an empty string.
        banner.id = json.optLong("id");
        banner.type = json.optString("tipo", null);
        banner.url = json.optString("url", null);
        banner.target = json.optString("alvo", null);
        banner.imagem = json.optString("imagem", null);
        JSONObject item = json.optJSONObject("item");
        // The type check comes first because a switch on a null String throws
        // NullPointerException. A banner without item or tipo keeps item null.
        if (item != null && banner.type != null) {
            banner.item = itemDoBanner(banner.type, item);
        }
        return banner;
    }

    private static Parcelable itemDoBanner(String tipo, JSONObject item) throws Exception {
        // For example, tipo cupom with an item object gives a Cupom. Any tipo not listed here
        // gives null, so the banner has no item to open.
        switch (tipo) {
            case "promo":
                return new Promocao(item);
            case "cupom":
                return new Cupom(item);
            case "filme":
                return new Filme(item);
            case "evento":
                return new Evento(item);
            case "espetaculo":
                return new Espetaculo(item);
            default:
                return null;
        }
    }
}
