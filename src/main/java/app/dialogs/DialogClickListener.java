/*
 * A DialogInterface.OnClickListener shared by dialog buttons, where kind picks the action and
 * target is the object acted on. Actions dismiss the dialog, send a PalpiteRequest behind a
 * progress dialog, reload card payment data, delete a card, clear an applied parking coupon, close
 * payment or site screens, or log a pending-Pix event and dismiss the payment screen's dialog. The
 * dialog argument is used only by kind 0 and which by none; the target's type must match the cast
 * in the chosen branch.
 */
package app.dialogs;

import android.view.View;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.activity.i_2;
import androidx.constraintlayout.widget.ConstraintLayout;

import analytics.AnalyticsTracker;
import app.work.model.ServiceHelper;

import br.com.ralratro.easypromo.PalpiteActivity;
import br.com.ralratro.mbframeworkestacionamento.ExibirSiteNeposActivity;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketLinkcActivity;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;


import tracking.AnalyticsHelper;

import requests.PalpiteRequest;

import parking.ticket.BaseScannerFragment;
import parking.ticket.CardPaymentActivity;
import parking.ticket.ParkingTicketFragment;

import text.TextBuilder;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Object target = this.target;
        switch (kind) {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                PalpiteActivity palpiteActivity = (PalpiteActivity) target;
                int i = PalpiteActivity.DEFAULT_CODE;
                palpiteActivity.getClass();
                // The progress dialog is non-cancelable, so the user cannot dismiss it while the
                // request is sent; it is kept on the activity's progressDialog field.
                palpiteActivity.progressDialog = ProgressDialog.show(palpiteActivity, null, "Enviando...");
                palpiteActivity.progressDialog.setCancelable(false);
                // Analytics parameters: categoria comes from a string resource, item_nome is the
                // promotion title and mensagem the activity's resposta; they are read back from
                // slotA as a Bundle for logging.
                ServiceHelper params = ServiceHelper.forContext(palpiteActivity);
                params.putStringResource(R.string.ep_ga_categoria_palpite_ep, "categoria");
                params.putString2("item_nome", palpiteActivity.promocao.titulo);
                params.putString2("mensagem", palpiteActivity.resposta);
                palpiteActivity.analytics.logEvent("enviar_item_iniciado", (Bundle) params.slotA);
                // The request gets the activity as both of its first two arguments, plus the
                // promotion and resposta; send starts it.
                new PalpiteRequest(palpiteActivity, palpiteActivity, palpiteActivity.promocao, palpiteActivity.resposta).send();
                return;
            case 2:
                ((CardPaymentActivity) target).loadPaymentData();
                return;
            case 3:
                PagarTicketLinkcActivity pagarTicketLinkcActivity = (PagarTicketLinkcActivity) ((i_2) target).K;
                // Result code 1 equals Activity.RESULT_FIRST_USER, so the caller can tell this
                // exit from RESULT_OK and RESULT_CANCELED.
                pagarTicketLinkcActivity.setResult(1);
                pagarTicketLinkcActivity.finish();
                return;
            case 4:
                ((BaseScannerFragment) target).deleteCard();
                return;
            case 5:
                ParkingTicketFragment parkingTicketFragment = (ParkingTicketFragment) target;
                // Clears the applied WPS coupon in the framework singleton, then hides the
                // applied-coupon layout; requireContext and requireView throw
                // IllegalStateException if the fragment is detached or has no view.
                MBFrameworkEstacionamento.getInstance(parkingTicketFragment.requireContext()).setCupomEstacionamentoWPSAplicado(null);
                ((ConstraintLayout) parkingTicketFragment.requireView().findViewById(R.id.layout_cupom_aplicado)).setVisibility(View.GONE);
                return;
            case 6:
                PagarTicketNeposActivity pagarTicketNeposActivity = (PagarTicketNeposActivity) ((i_2) target).K;
                // Same result-code-1 exit as kind 3, for the Nepos payment screen.
                pagarTicketNeposActivity.setResult(1);
                pagarTicketNeposActivity.finish();
                return;
            case 7:
                ((ExibirSiteNeposActivity) target).finish();
                return;
            case 8:
                parking.ticket.PagamentoPixPendenteListener callback = (parking.ticket.PagamentoPixPendenteListener) target;
                // The event carries the ticket number, the promotion systemId or null when the
                // ticket has no promotion, the applied coupon id or null when none is applied, the
                // plate, and false; the null checks keep a missing promotion or coupon from
                // throwing.
                AnalyticsHelper.logEvent((PagarTicketWPSActivity) callback.L, AnalyticsHelper.buildEvent(R.string.mb_fb_item_tipo_prosseguir_pagamento_pix_pendente, (PagarTicketWPSActivity) callback.L, ((PagarTicketWPSActivity) callback.L).ticket.numeroTicket, ((PagarTicketWPSActivity) callback.L).ticket.promocao != null ? String.valueOf(((PagarTicketWPSActivity) callback.L).ticket.promocao.systemId) : null, MBFrameworkEstacionamento.getInstance((PagarTicketWPSActivity) callback.L).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance((PagarTicketWPSActivity) callback.L).getCupomEstacionamentoWPSAplicado().getIdCupom() : null, MBFrameworkEstacionamento.getInstance((PagarTicketWPSActivity) callback.L).getPlaca(), false));
                PagarTicketWPSActivity pagarTicketWPSActivity = (PagarTicketWPSActivity) callback.L;
                pagarTicketWPSActivity.getString(R.string.mb_ga_pagar_estacionamento);
                ((PagarTicketWPSActivity) callback.L).getString(R.string.mb_ga_escolher_opcao_nao_prosseguir_pix_pendente);
                TextBuilder.create("").append(((PagarTicketWPSActivity) callback.L).ticket.numeroTicket);
                MBFrameworkEstacionamento.getInstance((PagarTicketWPSActivity) callback.L).getPlaca();
                if (((PagarTicketWPSActivity) callback.L).ticket.promocao != null) {
                    TextBuilder.create("").append(((PagarTicketWPSActivity) callback.L).ticket.promocao.systemId);
                }
                AnalyticsTracker.track(pagarTicketWPSActivity);
                ((PagarTicketWPSActivity) callback.L).dialogo.dismiss();
                return;
            default:
                PagarTicketWPSActivity pagarTicketWPSActivity2 = (PagarTicketWPSActivity) ((i_2) target).K;
                // Same result-code-1 exit, for the WPS payment screen.
                pagarTicketWPSActivity2.setResult(1);
                pagarTicketWPSActivity2.finish();
                return;
        }
    }
}
