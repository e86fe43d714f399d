/*
 * Extends the paged coupon list with three other endpoints, chosen once by tipo at construction.
 * caminho() and processar() switch on the same tipo, so the path and the reply parsing always
 * match. The list case falls through to CuponsRequest2, after first copying this class's own
 * filter fields into the parent's fields.
 */
package conexao;

import android.content.Context;

import app.model.Cupom2;
import app.model.Loja;
import app.model.Promocao;
import app.shopping.menu.VoucherSection;

import conexoes.ConnectionListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The coupon requests. With only the session: a page of the coupon list (fields campanhaId,
 * lojaId, categoriaId, busca, pagina). With a context first: kind 1 lists the promotions, and
 * without a kind the customer's own coupons come back as one VoucherSection per status. With a
 * store: kind 2 reloads that store.
 */
public class CuponsRequest extends CuponsRequest2 {

    /**
     * Kind codes for both switches; any value other than 1, 2 or 3 falls to the paged list.
     */
    private static final int LISTA = 0;
    private static final int PROMOCOES = 1;
    private static final int LOJA = 2;
    private static final int MEUS_CUPONS = 3;

    /**
     * Filters for the list kind. They are read only when caminho() runs, so set them before the
     * request starts.
     */
    public String campanhaId = "";
    public String lojaId = "";
    public String categoriaId = "";
    public String busca = "";
    public String pagina = "1";

    public final int tipo;
    public final Loja loja;

    public CuponsRequest(ConnectionListener listener, String sessao) {
        super(listener, sessao);
        this.tipo = LISTA;
        this.loja = null;
    }

    public CuponsRequest(Context context, ConnectionListener listener, String sessao, int tipo) {
        super(listener, sessao);
        this.tipo = tipo;
        this.loja = null;
    }

    public CuponsRequest(Context context, ConnectionListener listener, String sessao) {
        super(listener, sessao);
        this.tipo = MEUS_CUPONS;
        this.loja = null;
    }

    /**
     * For kind 2, loja must not be null, since caminho() reads loja.id; every other kind ignores
     * loja.
     */
    public CuponsRequest(ConnectionListener listener, Loja loja, String sessao, int tipo) {
        super(listener, sessao);
        this.tipo = tipo;
        this.loja = loja;
    }

    @Override
    protected String caminho() {
        switch (tipo) {
            case PROMOCOES:
                return "/api/v1/promocoes";
            case LOJA:
                return "/api/v1/lojas/" + loja.id;
            case MEUS_CUPONS:
                return "/api/v1/cupons/meus";
            default:
                // These copies must happen before super.caminho(), which builds the query from the
                // parent's fields; without them the parent's defaults would be sent.
                page = pagina;
                categoryId = categoriaId;
                storeId = lojaId;
                campaignId = campanhaId;
                searchTerm = busca;
                return super.caminho();
        }
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        switch (tipo) {
            case PROMOCOES:
                // Each element of "promocoes" becomes a Promocao, and a missing array gives an
                // empty list.
                return lista(json.optJSONArray("promocoes"), Promocao::new);
            case LOJA:
                return new Loja(json.getJSONObject("loja"));
            case MEUS_CUPONS:
                ArrayList<VoucherSection> secoes = new ArrayList<VoucherSection>();
                JSONArray lista = json.optJSONArray("secoes");
                // Each object in "secoes" becomes one section, in reply order; a missing array
                // returns an empty list.
                for (int i = 0; lista != null && i < lista.length(); i++) {
                    JSONObject item = lista.getJSONObject(i);
                    VoucherSection secao = new VoucherSection();
                    // A status that is missing, or absent from STATUS_LABELS, leaves count at 0.
                    Integer titulo = (Integer) VoucherSection.STATUS_LABELS.get(item.optString("status"));
                    secao.count = titulo == null ? 0 : titulo;
                    secao.vouchers.addAll(lista(item.optJSONArray("cupons"), Cupom2::new));
                    secoes.add(secao);
                }
                return secoes;
            default:
                return super.processar(json);
        }
    }
}
