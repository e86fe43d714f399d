/*
 * Sends a payment with a typed card. The card fields are set on the public fields after
 * construction and before the request runs, and preencher adds them to the common body. After
 * success, getCodigoAutorizacao reads the code from the returned ticket.
 */
package parking.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.model2.ParkingTicket2;

/** Pays a WPS ticket with a typed card; salvarCartao = 1 asks the gateway for the encrypted card. */
public final class RequisicaoPagamentoCartao extends PagamentoWps {

    public final String nome;
    public String numeroCartao = "";
    public String validade = "";
    public String codigoSeguranca = "";
    /**
     * Sent as an int; 0 by default.
     */
    public int salvarCartao;
    public String bandeira = "";

    public RequisicaoPagamentoCartao(Context context, RequestListener listener, ParkingTicket2 ticket, String udid, String nome) {
        super(context, listener, ticket, udid);
        this.nome = nome;
    }

    @Override
    protected String tipoPagamento() {
        return "cartao";
    }

    @Override
    protected void preencher(JSONObject json) throws JSONException {
        json.put("numeroCartao", numeroCartao);
        json.put("validade", validade);
        json.put("codigoSeguranca", codigoSeguranca);
        json.put("bandeira", bandeira);
        json.put("nomePortador", nome);
        json.put("salvarCartao", salvarCartao);
    }

    /** The authorization code of the paid ticket's receipt. */
    public String getCodigoAutorizacao() {
        ParkingTicket2 pago = (ParkingTicket2) dados;
        // dados is set only on success, so this gives "" before the run or after a failure.
        return pago != null ? pago.codigoAutorizacao : "";
    }
}
