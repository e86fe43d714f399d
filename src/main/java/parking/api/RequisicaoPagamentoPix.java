/*
 * Requests a Pix charge with the common payment body and no card fields. Unlike the other
 * payments, the reply becomes a TransacaoPix, and listeners have to cast dados to that type.
 */
package parking.api;

import android.content.Context;

import org.json.JSONObject;

import app.model2.ParkingTicket2;
import app.model2.TransacaoPix;

/** Asks the WPS gateway for a Pix charge of the ticket; the reply is the pending TransacaoPix. */
public final class RequisicaoPagamentoPix extends PagamentoWps {

    public RequisicaoPagamentoPix(Context context, RequestListener listener, ParkingTicket2 ticket, String udid) {
        super(context, listener, ticket, udid);
    }

    @Override
    protected String tipoPagamento() {
        return "pix";
    }

    @Override
    public Object parseResponse(String data) throws Exception {
        return new TransacaoPix(new JSONObject(data));
    }
}
