/*
 * Routes a dialog's cancel event to one of several screens, chosen by the integer type given at
 * construction. Each case casts target to the class it expects and then stops that screen's
 * pending work. Depending on the case, it cancels and often clears a background task or request,
 * dismisses a progress dialog, or resumes payment checking or polling. Type and target must be
 * created as a matching pair, because a mismatch fails with ClassCastException when the dialog is
 * cancelled.
 */
package parking.ticket;

import br.com.ralratro.mbframeworkestacionamento.ConfirmarPedidoNeposActivity;
import br.com.ralratro.mbframeworkestacionamento.ExibirSiteNeposActivity;
import br.com.ralratro.mbframeworkestacionamento.ExtratoLinkcActivity;
import br.com.ralratro.mbframeworkestacionamento.ExtratoNeposActivity;
import br.com.ralratro.mbframeworkestacionamento.ExtratoWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.ListarPromocoesEstacionamentoWPSActivity;
import br.com.ralratro.mobitsplaza.argo.DestaquesActivity;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Selects the case in onCancel. Any value other than 0 to 8 falls to the default case, which
     * expects a DestaquesActivity.
     */
    public final int type;
    /**
     * The screen the cancel acts on, held as Object and cast inside each case.
     */
    public final Object target;
    public DialogCancelListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (type) {
            case 0:
                final ListarPromocoesEstacionamentoWPSActivity listarPromocoesEstacionamentoWPSActivity = (ListarPromocoesEstacionamentoWPSActivity) target;
                // The task reference is cleared after cancelling, so a later cancel, or any check
                // on loadTask, sees no task.
                if (listarPromocoesEstacionamentoWPSActivity.loadTask != null) {
                    listarPromocoesEstacionamentoWPSActivity.loadTask.cancel(true);
                    listarPromocoesEstacionamentoWPSActivity.loadTask = null;
                    return;
                } else {
                    return;
                }

            case 1:
                ConfirmarPedidoNeposActivity neposActivity = (ConfirmarPedidoNeposActivity) target;
                // Cancelling this dialog aborts nothing here; it asks the activity to check the
                // payment instead.
                neposActivity.verificarPagamento();
                break;

            case 2:
                final ParkingPromoFragment promoFragment = (ParkingPromoFragment) target;
                if (promoFragment.validationTask != null) {
                    promoFragment.validationTask.cancel(true);
                    promoFragment.validationTask = null;
                }
                // Once validation is abandoned, the coupon entry dialog is offered again only
                // for a coupon promotion.
                if (promoFragment.promocao.isCoupon()) {
                    promoFragment.showAddCouponDialog();
                }
                break;

            case 3:
                final TicketLookupFragment lookupFragment = (TicketLookupFragment) target;
                // The loading dialog is dismissed only if it is still showing, and then the lookup
                // task is cancelled. Unlike cases 0, 6 and 8, lookupTask is left set after
                // cancelling.
                if (lookupFragment.loadingDialog.isShowing()) {
                    lookupFragment.loadingDialog.dismiss();
                }
                if (lookupFragment.lookupTask != null) {
                    lookupFragment.lookupTask.cancel(true);
                    break;
                }
                break;

            case 4:
                final ConsultarTicketNeposFragment neposFragment = (ConsultarTicketNeposFragment) target;
                if (neposFragment.progressDialog.isShowing()) {
                    neposFragment.progressDialog.dismiss();
                }
                if (neposFragment.consultaTask != null) {
                    neposFragment.consultaTask.cancel(true);
                }
                break;

            case 5:
                final ExibirSiteNeposActivity neposSiteActivity = (ExibirSiteNeposActivity) target;
                // Clears the card registration flag and then starts the activity's pollTimer.
                neposSiteActivity.cardRegistering = false;
                neposSiteActivity.pollTimer.start();
                break;

            case 6:
                final ExtratoLinkcActivity linkcActivity = (ExtratoLinkcActivity) target;
                if (linkcActivity.task != null) {
                    linkcActivity.task.cancel(true);
                    linkcActivity.task = null;
                    break;
                }
                break;

            case 7:
                final ExtratoNeposActivity neposExtratoActivity = (ExtratoNeposActivity) target;
                // Same order as case 4: dismiss the progress dialog if it is showing, then cancel
                // the task without clearing the field.
                if (neposExtratoActivity.progressDialog.isShowing()) {
                    neposExtratoActivity.progressDialog.dismiss();
                }
                if (neposExtratoActivity.task != null) {
                    neposExtratoActivity.task.cancel(true);
                }
                break;

            case 8:
                final ExtratoWPSActivity wpsActivity = (ExtratoWPSActivity) target;
                if (wpsActivity.task != null) {
                    wpsActivity.task.cancel(true);
                    wpsActivity.task = null;
                    break;
                }
                break;

            default:
                final DestaquesActivity activity = (DestaquesActivity) target;
                // The default case uses the request's own cancel() rather than a task
                // cancel(true), then drops the reference.
                if (activity.homeRequest != null) {
                    activity.homeRequest.cancel();
                    activity.homeRequest = null;
                    break;
                }
                break;
        }
    }
}
