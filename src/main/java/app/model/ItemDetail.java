package app.model;

import org.json.JSONException;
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
     * The item the server sends when the customer is near the mall: code = "tipo" ("loja", "promo",
     * "cupom" or "evento"), label = "texto" (the notification text), detail = "versao" (the required
     * app version), subtitle = "url_atualizacao", note = "texto_atualizacao"; data is the store,
     * promotion, coupon or event sent whole under "loja", "promocao", "cupom" or "evento" (with its
     * image and, for a promotion, whether it needs the customer).
     */
    public ItemDetail(JSONObject json) {
        code = json.optString("tipo", null);
        label = json.optString("texto", null);
        detail = json.optString("versao", null);
        subtitle = json.optString("url_atualizacao", null);
        note = json.optString("texto_atualizacao", null);
        try {
            if ("promo".equalsIgnoreCase(code)) {
                data = new Promocao(json.getJSONObject("promocao"));
            } else if ("loja".equalsIgnoreCase(code)) {
                data = new Loja(json.getJSONObject("loja"));
            } else if ("cupom".equalsIgnoreCase(code)) {
                data = new Cupom(json.getJSONObject("cupom"));
            } else if ("evento".equalsIgnoreCase(code)) {
                data = new Evento(json.getJSONObject("evento"));
            }
        } catch (JSONException e) {
            data = null;
        }
    }
}
