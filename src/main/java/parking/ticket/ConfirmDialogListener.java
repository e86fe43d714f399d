/*
 * Handles the confirmation dialog buttons in ParkingPromoFragment, choosing the action by the
 * option given at construction. Option 0 logs the send and then runs PaymentAsyncTask with option
 * 2 behind a non-cancelable progress dialog kept on the fragment. Option 1 logs the apply, hands
 * the ticket back to the hosting activity with RESULT_OK and finishes it. Option 2 logs the cancel
 * and resets the ticket's discount and notes; any other option does the same reset without
 * logging. Every branch clears fragment.motivoInvalido, and options 0 to 2 read fragment.promocao
 * and fragment.ticket, so both must be set first.
 */
package parking.ticket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import analytics.AnalyticsTracker;
import app.backnav.GeofenceHelper;

import br.com.ralratro.mbframeworkestacionamento.PromocaoEstacionamentoWPSActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsHelper;

import tracking.AnalyticsParams;

import java.util.ArrayList;

public final class ConfirmDialogListener
        implements DialogInterface.OnClickListener {

    /**
     * 0 sends, 1 applies, 2 cancels with logging; any other value only dismisses and resets.
     */
    public final int option;
    public final ParkingPromoFragment fragment;

    public ConfirmDialogListener(ParkingPromoFragment fragment, int option) {
        this.option = option;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (option) {
            case 0: {
                GeofenceHelper event = new GeofenceHelper(
                        R.string.mb_fb_cat_desconto_estacionamento,
                        fragment.requireContext(),
                        "enviar_item"
                );
                event.putItemType(R.string.mb_fb_item_tipo_nota_fiscal);
                // promocao and ticket must be non-null here, or this line or the next throws.
                event.putPromotionId(String.valueOf(fragment.promocao.systemId));
                event.putTicket(fragment.ticket.numeroTicket);
                AnalyticsHelper.logEvent(fragment.requireContext(), event);
                String promocao = fragment.getString(R.string.mb_ga_promocao);
                String enviarComprovante = fragment.getString(R.string.mb_ga_enviar_cupom_fiscal);
                StringBuilder label = new StringBuilder();
                AnalyticsParams.appendPromotion(fragment.promocao, label);
                AnalyticsTracker.trackEvent(fragment.requireContext());
                // The confirmation is dismissed before the progress dialog is shown, so the two
                // are not on screen together.
                dialog.dismiss();
                fragment.motivoInvalido = null;

                AsyncTask task = new PaymentAsyncTask(2, fragment);

                // Stored on the fragment rather than locally, so code outside this listener can
                // reach and close it.
                fragment.progressDialog = new ProgressDialog(fragment.requireContext(), R.style.MBAlertDialog);
                fragment.progressDialog.setMessage(fragment.getString(R.string.mb_carregando));
                fragment.progressDialog.setIndeterminate(true);
                fragment.progressDialog.setCancelable(false);
                fragment.progressDialog.show();
                // The task runs only after the progress dialog is showing; it takes no parameters.
                task.execute(new Void[0]);
                break;
            }
            case 1: {
                AnalyticsHelper.logEvent(
                        fragment.requireContext(),
                        AnalyticsHelper.buildApplyEvent(
                                fragment.requireContext(),
                                String.valueOf(fragment.promocao.systemId),
                                R.string.mb_fb_item_tipo_desconto_nota_fiscal,
                                fragment.ticket.numeroTicket
                        )
                );
                String promocao1 = fragment.getString(R.string.mb_ga_promocao);
                String aplicarDesconto = fragment.getString(R.string.mb_ga_aplicar_desconto_cupom_fiscal);
                StringBuilder label = new StringBuilder();
                AnalyticsParams.appendPromotion(fragment.promocao, label);
                AnalyticsTracker.trackEvent(fragment.requireContext());
                dialog.dismiss();
                fragment.motivoInvalido = null;
                // Return the ticket with the applied discount to the calling screen
                Activity activity = (PromocaoEstacionamentoWPSActivity) fragment.listener;
                Intent intent = new Intent();
                intent.putExtra("ticket", fragment.ticket);
                activity.setResult(Activity.RESULT_OK, intent);
                // Finishing right after setResult delivers the ticket, with its discount, to
                // whichever activity started this one for a result.
                activity.finish();
                break;
            }

            case 2: {
                GeofenceHelper event = new GeofenceHelper(
                        R.string.mb_fb_cat_desconto_estacionamento,
                        fragment.requireContext(),
                        "cancelar_desconto"
                );
                event.putItemType(R.string.mb_fb_item_tipo_nota_fiscal);
                event.putPromotionId(String.valueOf(fragment.promocao.systemId));
                event.putTicket(fragment.ticket.numeroTicket);
                AnalyticsHelper.logEvent(fragment.requireContext(), event);
                String promocao4 = fragment.getString(R.string.mb_ga_promocao);
                String cancelar = fragment.getString(R.string.mb_ga_cancelar_desconto_cupom_fiscal);
                StringBuilder label = new StringBuilder();
                AnalyticsParams.appendPromotion(fragment.promocao, label);
                AnalyticsTracker.trackEvent(fragment.requireContext());
                fragment.motivoInvalido = null;
                // The notes list is replaced with a new empty list rather than cleared, so any
                // other holder of the old list keeps its entries.
                fragment.ticket.desconto = 0;
                fragment.ticket.notas = new ArrayList<>();
                dialog.dismiss();
                break;
            }

            // Unlike option 2, this path logs nothing and never reads fragment.promocao, so it
            // only needs fragment.ticket.
            default: {
                dialog.dismiss();
                fragment.motivoInvalido = null;
                fragment.ticket.desconto = 0;
                fragment.ticket.notas = new ArrayList<>();
                break;
            }
        }
    }

}
