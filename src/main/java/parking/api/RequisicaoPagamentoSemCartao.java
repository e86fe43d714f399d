/*
 * Sends only the common payment body, tagged "sem_cartao", and gets the updated ticket back as
 * dados.
 */
package parking.api;

import android.content.Context;

import app.model2.ParkingTicket2;

/** Settles a WPS ticket that needs no card (nothing left to pay after the discount). */
public final class RequisicaoPagamentoSemCartao extends PagamentoWps {

    public RequisicaoPagamentoSemCartao(Context context, RequestListener listener, ParkingTicket2 ticket, String udid) {
        super(context, listener, ticket, udid);
    }

    @Override
    protected String tipoPagamento() {
        return "sem_cartao";
    }
}
