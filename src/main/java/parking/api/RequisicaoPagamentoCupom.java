/*
 * Sends a payment with the encrypted card stored in the ticket. The constructor fixes the brand,
 * security code, document and holder name, and preencher adds them to the common body.
 * parseResponse also copies the authorization code into codigoCupom, so callers can read it from
 * the request.
 */
package parking.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.model2.ParkingTicket2;

/**
 * Pays a WPS ticket with the card saved at the gateway (the ticket's encrypted card) and its
 * security code. codigoCupom is the authorization code the gateway returns.
 */
public final class RequisicaoPagamentoCupom extends PagamentoWps {

    public final String bandeira;
    public final String codigoSeguranca;
    public final String nome;
    public String codigoCupom = "";

    public RequisicaoPagamentoCupom(Context context, RequestListener listener, ParkingTicket2 ticket, String bandeira,
            String codigoSeguranca, String udid, String documento, String nome) {
        super(context, listener, ticket, udid);
        this.bandeira = bandeira;
        this.codigoSeguranca = codigoSeguranca;
        this.documento = documento;
        this.nome = nome;
    }

    @Override
    protected String tipoPagamento() {
        return "cartao_salvo";
    }

    @Override
    protected void preencher(JSONObject json) throws JSONException {
        // Read from the ticket when the body is built, so the ticket has to hold the encrypted
        // card by then; org.json drops a key put with null.
        json.put("cartaoCriptografado", ticket.cartaoCriptografado);
        json.put("bandeira", bandeira);
        json.put("codigoSeguranca", codigoSeguranca);
        json.put("nomePortador", nome);
    }

    @Override
    public Object parseResponse(String data) throws Exception {
        ParkingTicket2 pago = (ParkingTicket2) super.parseResponse(data);
        // Set on the worker thread before the listener runs; if parsing throws, codigoCupom keeps
        // "".
        codigoCupom = pago.codigoAutorizacao;
        return pago;
    }
}
