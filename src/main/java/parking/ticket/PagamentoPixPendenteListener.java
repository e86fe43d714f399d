/*
 * Runs on the main thread when the payments query ends. Both outcomes first stop if the screen is
 * finishing, then dismiss the progress dialog. On success the receipts are scanned in order, and
 * the first pending Pix of this ticket picks the two-button dialog over the plain error dialog.
 * The dialog is stored in the activity's dialogo.
 */
package parking.ticket;

import java.util.ArrayList;

import app.backnav.AlertDialogBuilder;
import app.dialogs.DialogClickListener;
import app.model2.ParkingReceipt;

import br.com.ralratro.mbframeworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import parking.api.ConsultaResponse;
import parking.api.RequestListener;

/**
 * Answer of the payments query started when a WPS payment returns code 49 (the ticket already has
 * a payment under way). A Pix payment of this ticket that is neither paid nor cancelled is offered
 * to be resumed (PixPendingClickListener type 1) or dropped (DialogClickListener kind 8); without
 * one, or when the query fails, the payment error message is shown.
 */
public final class PagamentoPixPendenteListener implements RequestListener {

    public final PagarTicketWPSActivity L;
    /**
     * The payment error text, shown in every outcome: as the body of either dialog.
     */
    public final String mensagemErro;

    public PagamentoPixPendenteListener(PagarTicketWPSActivity activity, String mensagemErro) {
        this.L = activity;
        this.mensagemErro = mensagemErro;
    }

    @Override
    public final void onSuccess(ConsultaResponse request) {
        if (L.isFinishing()) {
            return;
        }
        if (L.progressDialog != null && L.progressDialog.isShowing()) {
            L.progressDialog.dismiss();
        }
        ParkingReceipt pendente = null;
        ArrayList<ParkingReceipt> recibos = (ArrayList<ParkingReceipt>) request.dados;
        for (ParkingReceipt recibo : recibos) {
            // A receipt matches on the same ticket number, a status that is neither PAID_AND_SYNC
            // nor CANCELLED, and a non-empty pixQrCode. Example: for [paid with QR, pending
            // without QR, pending with QR] the third one is taken.
            if (recibo.ticket != null && recibo.ticket.equals(L.ticket.numeroTicket)
                    && !"PAID_AND_SYNC".equals(recibo.status) && !"CANCELLED".equals(recibo.status)
                    && recibo.pixQrCode != null && !recibo.pixQrCode.isEmpty()) {
                pendente = recibo;
                break;
            }
        }
        if (pendente == null) {
            L.showErrorMessageDialog(L, mensagemErro);
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(L);
        builder.setTitleRes(R.string.mb_atencao);
        builder.setMessageText(mensagemErro);
        // Cannot be dismissed, so the user has to choose yes or no.
        builder.setNotCancelable();
        builder.setPositiveButton(R.string.mb_sim, new PixPendingClickListener(this, pendente, 1));
        builder.setNegativeButton(R.string.mb_nao, new DialogClickListener(8, this));
        // Kept on the activity so the screen can reach the open dialog later.
        L.dialogo = builder.create();
        L.dialogo.show();
    }

    @Override
    public final void onError(ConsultaResponse request) {
        if (L.isFinishing()) {
            return;
        }
        if (L.progressDialog != null && L.progressDialog.isShowing()) {
            L.progressDialog.dismiss();
        }
        L.showErrorMessageDialog(L, mensagemErro);
    }
}
