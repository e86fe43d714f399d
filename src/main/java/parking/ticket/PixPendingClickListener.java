/*
 * Handles the button of a pending Pix dialog in one of two ways, chosen by type. Type 0 belongs to
 * PagarTicketPixFragment's cancelled-receipt alert and ends that screen with result code 0,
 * returning the receipt and the transaction. Any other type expects a PagamentoPixPendenteListener
 * as owner and reaches a PagarTicketWPSActivity through it. It then rewrites that activity's
 * ticket from the receipt, builds a new TransacaoPix and opens PagarTicketPixWPSActivity for a
 * result with it.
 */
package parking.ticket;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import analytics.AnalyticsTracker;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketPixWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;


import app.model2.ParkingReceipt;
import app.model2.ParkingTicket2;
import app.model2.TransacaoPix;

import analytics.AnalyticsHelper;

import parking.api.RequestListener;

public final class PixPendingClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 selects the fragment branch and every other value takes the default branch, so owner must
     * match the type or the cast fails.
     */
    public final int type;
    public final RequestListener owner;
    /**
     * Receipt whose values are either returned as they are or copied into the ticket and the new
     * transaction.
     */
    public final ParkingReceipt receipt;

    public PixPendingClickListener(RequestListener owner, ParkingReceipt receipt, int type) {
        this.type = type;
        this.owner = owner;
        this.receipt = receipt;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {

            case 0:
                PagarTicketPixFragment pagarTicketPixFragment = (PagarTicketPixFragment) owner;
                Intent intent = new Intent();
                intent.putExtra("recibo", receipt);
                intent.putExtra("transacao_pix", pagarTicketPixFragment.transaction);
                // Result code 0 equals Activity.RESULT_CANCELED. The receipt goes under recibo and
                // the unchanged transaction under transacao_pix.
                pagarTicketPixFragment.getActivity().setResult(0, intent);
                pagarTicketPixFragment.getActivity().finish();
                break;

            default:
                PagarTicketWPSActivity pagarTicketWPSActivity = (PagarTicketWPSActivity) ((PagamentoPixPendenteListener) owner).L;
                ParkingTicket2 ticket = pagarTicketWPSActivity.ticket;
                // The ticket is rewritten to the amount already charged. Promotion, stay and
                // discount are cleared, and valorTotal and valorPago both take the receipt value. For
                // example, amountPaidCents 1500 gives valorTotal 1500 and desconto 0, so valorTotal -
                // desconto is 1500.
                ticket.promocao = null;
                ticket.tempoPermanencia = 0;
                ticket.desconto = 0;
                ticket.valorTotal = receipt.amountPaidCents;
                ticket.valorPago = receipt.amountPaidCents;

                // The applied coupon is cleared along with the promotion, so the ticket now
                // carries only the paid amount.
                MBFrameworkEstacionamento.getInstance(pagarTicketWPSActivity).setCupomEstacionamentoWPSAplicado(null);

                // The new transaction takes its id, Pix code and status from the receipt and wraps
                // the rewritten ticket.
                TransacaoPix transacaoPix = new TransacaoPix();
                transacaoPix.idTransacao = receipt.transactionId;
                transacaoPix.qrCode = receipt.pixQrCode;
                transacaoPix.status = receipt.status;
                transacaoPix.ticket = ticket;

                // Because promocao was cleared above, the promotion id logged here is always null.
                AnalyticsHelper.logEvent(pagarTicketWPSActivity, AnalyticsHelper.buildItemEvent(R.string.mb_fb_item_tipo_prosseguir_pagamento_pix_pendente, pagarTicketWPSActivity, pagarTicketWPSActivity.ticket.numeroTicket, pagarTicketWPSActivity.ticket.promocao == null ? null : String.valueOf(pagarTicketWPSActivity.ticket.promocao.systemId), MBFrameworkEstacionamento.getInstance(pagarTicketWPSActivity).getCupomEstacionamentoWPSAplicado() == null ? null : MBFrameworkEstacionamento.getInstance(pagarTicketWPSActivity).getCupomEstacionamentoWPSAplicado().getIdCupom(), MBFrameworkEstacionamento.getInstance(pagarTicketWPSActivity).getPlaca(), true));

                Context context = pagarTicketWPSActivity;
                context.getString(R.string.mb_ga_pagar_estacionamento);
                pagarTicketWPSActivity.getString(R.string.mb_ga_escolher_opcao_prosseguir_pix_pendente);
                new StringBuilder("").append(pagarTicketWPSActivity.ticket.numeroTicket);
                MBFrameworkEstacionamento.getInstance(pagarTicketWPSActivity).getPlaca();
                if (pagarTicketWPSActivity.ticket.promocao != null) {
                    new StringBuilder("").append(pagarTicketWPSActivity.ticket.promocao.systemId);
                }
                AnalyticsTracker.trackEvent(context);
                PagarTicketWPSActivity pagarTicketWPSActivity1 = (PagarTicketWPSActivity) ((PagamentoPixPendenteListener) owner).L;
                // The extras use the keys transacao_pix and erroAoAplicarDesconto, the same names
                // PagarTicketPixFragment reads from its arguments. The result comes back under
                // request code 110.
                Intent intent2 = new Intent(pagarTicketWPSActivity1.getApplicationContext(), PagarTicketPixWPSActivity.class);
                intent2.putExtra("transacao_pix", transacaoPix);
                intent2.putExtra("erroAoAplicarDesconto", pagarTicketWPSActivity1.erroAoAplicarDesconto);
                pagarTicketWPSActivity1.startActivityForResult(intent2, 110);
                break;
        }
    }
}
