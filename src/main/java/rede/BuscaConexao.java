/*
 * Builds the search request path from the term and turns the server's sections into ItemGroup
 * lists for display. Each section becomes one group and each of its items a FieldBundle. modelo
 * then adds the parsed model the item opens, chosen by the item's kind.
 */
package rede;

import app.model.FieldBundle;
import app.model.ItemGroup;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Searches the mall's content for a term. The result is one ItemGroup per kind of content found
 * (title = the group's name); each item is a FieldBundle with first = subtitle, second = title,
 * third = kind ("loja", "filme", ...) and fourth = id.
 */
public class BuscaConexao extends ConexaoRequestBase {

    public final String termo;

    public BuscaConexao(ConnectionListener listener, String termo, String sessao) {
        super(listener, sessao);
        this.termo = termo;
    }

    @Override
    protected String caminho() {
        // The term passes through the inherited codificar before it joins the query string.
        return "/api/v1/busca?termo=" + codificar(termo);
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        ArrayList<ItemGroup> grupos = new ArrayList<ItemGroup>();
        JSONArray secoes = json.optJSONArray("secoes");
        // A reply with no sections key gives an empty list rather than an error.
        if (secoes == null) {
            return grupos;
        }
        for (int i = 0; i < secoes.length(); i++) {
            JSONObject secao = secoes.getJSONObject(i);
            ItemGroup grupo = new ItemGroup();
            grupo.title = secao.optString("titulo");
            JSONArray itens = secao.optJSONArray("itens");
            // A section without items still yields a group, with no items in it.
            for (int j = 0; itens != null && j < itens.length(); j++) {
                JSONObject item = itens.getJSONObject(j);
                FieldBundle campos = new FieldBundle();
                // A missing subtitle becomes the four-letter text "null", not a Java null; the
                // other fields default to an empty string.
                campos.first = item.optString("subtitulo", "null");
                campos.second = item.optString("titulo");
                campos.third = item.optString("tipo");
                campos.fourth = item.optString("id");
                campos.extra = modelo(campos.third, item.optJSONObject("item"));
                grupo.items.add(campos);
            }
            grupos.add(grupo);
        }
        return grupos;
    }

    /** The item a result opens, as the model its screen takes; null for a kind with no screen. */
    static Object modelo(String tipo, JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        // tipo comes from optString and is never null here, so the switch cannot throw
        // NullPointerException; an unknown kind or a missing item object gives null.
        switch (tipo) {
            case "loja": return new app.model.Loja(json);
            case "filme": return new app.model.Filme(json);
            case "espetaculo": return new app.model.Espetaculo(json);
            case "evento": return new app.model.Evento(json);
            case "promocao": return new app.model.Promocao(json);
            case "oferta": return new app.model.Oferta(json);
            case "noticia": return new app.model.Noticia(json);
            default: return null;
        }
    }
}
