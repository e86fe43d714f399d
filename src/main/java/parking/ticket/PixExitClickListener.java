/*
 * Handles the two choices of a dialog asking whether to leave a Pix payment screen: action 0 stays
 * and any other value leaves. Both paths log the same analytics event, built from the ticket
 * number, the promotion's systemId, the applied WPS coupon id and the plate, and differ only in
 * the final true/false flag; they then dispatch the tracker. Staying dismisses the activity's
 * alertDialog, while leaving returns the Pix transaction to the caller and finishes the activity.
 */
package parking.ticket;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

import analytics.AnalyticsTracker;
import app.model2.ParkingTicket2;
import app.model2.Promotion;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketPixWPSActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsHelper;

import text.TextBuilder;

import tracking.AnalyticsParams;

public final class PixExitClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PagarTicketPixWPSActivity activity;

    /**
     * The activity's transacaoPix and alertDialog are read only at click time, so they must be set
     * by then.
     */
    public PixExitClickListener(PagarTicketPixWPSActivity pagarTickets, int i) {
        action = i;
        activity = pagarTickets;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0: {
                // "Não sair" chosen
                ParkingTicket2 ticket = activity.transacaoPix.ticket;
                String ticketNumber = ticket.numeroTicket;
                Promotion promotion = ticket.promocao;

                // The coupon id is read only when a WPS coupon is applied and is null otherwise;
                // the last argument false marks the stay choice.
                AnalyticsHelper.logEvent(activity, AnalyticsHelper.createEvent(R.string.mb_fb_item_tipo_sair_pix, activity,
                        ticketNumber, promotion != null ? String.valueOf(promotion.systemId) : null,
                        MBFrameworkEstacionamento.getInstance(activity).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(activity).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                        MBFrameworkEstacionamento.getInstance(activity).getPlaca(), false));

                activity.getString(R.string.mb_ga_pagar_estacionamento);
                activity.getString(R.string.mb_ga_escolher_opcao_nao_sair);
                TextBuilder.newBuilder("").append(activity.transacaoPix.ticket.numeroTicket);
                MBFrameworkEstacionamento.getInstance(activity).getPlaca();

                if (activity.transacaoPix.ticket.promocao != null) {
                    TextBuilder.newBuilder("").append(activity.transacaoPix.ticket.promocao.systemId);
                }

                AnalyticsTracker.dispatch(activity);

                // Only the confirmation dialog closes, and the payment screen stays open.
                activity.alertDialog.dismiss();
                break;
            }

            default: {
                // "Sair" chosen
                ParkingTicket2 ticket = activity.transacaoPix.ticket;
                String ticketNumber = ticket.numeroTicket;
                Promotion promotion = ticket.promocao;

                // Same event as the stay branch, but with true as the last argument.
                AnalyticsHelper.logEvent(activity, AnalyticsHelper.createEvent(R.string.mb_fb_item_tipo_sair_pix, activity,
                        ticketNumber, promotion != null ? String.valueOf(promotion.systemId) : null,
                        MBFrameworkEstacionamento.getInstance(activity).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(activity).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                        MBFrameworkEstacionamento.getInstance(activity).getPlaca(), true));

                activity.getString(R.string.mb_ga_pagar_estacionamento);
                activity.getString(R.string.mb_ga_escolher_opcao_sair);
                TextBuilder.newBuilder("").append(activity.transacaoPix.ticket.numeroTicket);
                MBFrameworkEstacionamento.getInstance(activity).getPlaca();

                if (activity.transacaoPix.ticket.promocao != null) {
                    StringBuilder builder = TextBuilder.newBuilder("");
                    AnalyticsParams.appendTo(activity.transacaoPix.ticket.promocao, builder);
                }

                AnalyticsTracker.dispatch(activity);

                Intent intent = new Intent();
                // The Parcelable cast selects the Parcelable overload of putExtra, so the caller
                // receives an explicit null receipt next to the transaction.
                intent.putExtra("recibo", (Parcelable) null);
                intent.putExtra("transacao_pix", activity.transacaoPix);

                // The caller gets result code 0 and can read the Pix transaction from the intent.
                activity.setResult(0, intent);

                activity.finish();
                break;
            }
        }


    }
}
