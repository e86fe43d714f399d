/*
 * Every input is a public field set after construction. corpo copies the fields under snake_case
 * keys, and processar builds the Recibo from "recibo". The session is null, so the identity goes
 * in the body as cpf and user_id.
 */
package connection;

import app.model.Recibo;
import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays a parking ticket through the mall with a new card (hash/nonce from the card form) or the
 * saved one: POST "/estacionamento/nepos/pagamentos". The answer is the receipt.
 */
public final class PaymentRequest extends ConexaoRequestBase {

    /**
     * When hash and nonce are left null, put drops both keys from the body, so the body carries no
     * new-card data.
     */
    public String hash;
    public String nonce;
    public boolean salvarCartao;
    public String idEstacionamento;
    public String documento;
    public String codigoCliente;
    public String numeroTicket;
    public String codigo;
    public String cpf;
    public String userId;
    /**
     * The amount in whole centavos. Example: R$ 12,50 is 1250.
     */
    public int valorCentavos;

    public PaymentRequest(ConnectionListener listener) {
        super(listener, null);
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/estacionamento/nepos/pagamentos";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("hash", hash);
        json.put("nonce", nonce);
        // A primitive, so it is always sent, as false when unset.
        json.put("salvar_cartao", salvarCartao);
        json.put("id_estacionamento", idEstacionamento);
        json.put("documento", documento);
        json.put("codigo_cliente", codigoCliente);
        // numeroTicket goes under "ticket" here, while TicketQueryRequest prefers its own ticket
        // field and falls back to numeroTicket.
        json.put("ticket", numeroTicket);
        json.put("codigo", codigo);
        json.put("cpf", cpf);
        json.put("user_id", userId);
        // Also a primitive, so it is always sent, as 0 when unset.
        json.put("valor_centavos", valorCentavos);
        return json;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new Recibo(json.getJSONObject("recibo"));
    }
}
