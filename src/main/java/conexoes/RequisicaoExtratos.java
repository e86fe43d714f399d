/*
 * Uses the customer's own "uuid" as the session instead of a separate one, then lists the receipts
 * from the reply's "recibos" array.
 */
package conexoes;

import app.model.ClienteFidelidade;
import app.model.Recibo;

import org.json.JSONObject;

/**
 * Lists the customer's parking receipts paid through the mall: GET "/estacionamento/nepos/recibos"
 * with the customer's session.
 */
public final class RequisicaoExtratos extends ConexaoRequestBase {

    public final ClienteFidelidade cliente;

    public RequisicaoExtratos(ConnectionListener listener, ClienteFidelidade cliente) {
        // optString falls back to an empty string when "uuid" is absent. A null cliente throws
        // NullPointerException here, before super returns.
        super(listener, cliente.dados.optString("uuid", ""));
        this.cliente = cliente;
    }

    @Override
    protected String caminho() {
        return "/estacionamento/nepos/recibos";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // optJSONArray gives null when "recibos" is missing, and lista receives that null.
        return lista(json.optJSONArray("recibos"), Recibo::new);
    }
}
