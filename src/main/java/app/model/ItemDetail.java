package app.model;

import org.json.JSONObject;

/**
 * Plain mutable holder; every field is public and may be null.
 */
public final class ItemDetail {
    public String code;
    public String label;
    public Object data;
    public String detail;
    public String subtitle;
    public String note;

    public ItemDetail() {
    }

    /**
     * The item the server sends when the customer is near the mall: code = "tipo" ("loja" or
     * "promo"), label = "texto" (the notification text), detail = "versao" (the required app version),
     * subtitle = "url_atualizacao", note = "texto_atualizacao"; data is the store or promotion named
     * by "id" and "titulo".
     */
    public ItemDetail(JSONObject json) {
        code = json.optString("tipo", null);
        label = json.optString("texto", null);
        detail = json.optString("versao", null);
        subtitle = json.optString("url_atualizacao", null);
        note = json.optString("texto_atualizacao", null);
        if ("promo".equalsIgnoreCase(code)) {
            Promocao promocao = new Promocao();
            promocao.id = json.optInt("id");
            promocao.titulo = json.optString("titulo", null);
            promocao.nome = promocao.titulo;
            promocao.name = promocao.titulo;
            data = promocao;
        } else if ("loja".equalsIgnoreCase(code)) {
            Loja loja = new Loja();
            loja.id = json.optInt("id");
            loja.nome = json.optString("titulo", null);
            loja.name = loja.nome;
            data = loja;
        }
    }
}
