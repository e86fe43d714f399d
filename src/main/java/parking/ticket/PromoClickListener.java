/*
 * Routes clicks on the promotion screen's buttons by the option fixed at construction, logging
 * each click to AnalyticsHelper and AnalyticsTracker before acting. Option 0 does the same send as
 * ConfirmDialogListener option 0 but has no dialog to dismiss and leaves motivoInvalido as it is.
 * Option 1 logs a consult event for a simple discount and hands off to the fragment's
 * startValidation. The other options build an intent for the terms page from the ticket's own
 * promotion, not from fragment.promocao.
 */
package parking.ticket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import analytics.AnalyticsTracker;
import app.backnav.GeofenceHelper;

import br.com.ralratro.mbframeworkestacionamento.ExibirSiteActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsHelper;

import tracking.AnalyticsParams;

/**
 * Click handler for ParkingPromoFragment. Option 0 sends through PaymentAsyncTask, option 1
 * starts validation, and any other value opens the promotion terms url (ticket.promocao.terms) in ExibirSiteActivity. Every
 * branch reads fragment.promocao and fragment.ticket, so both must be set before a click.
 */
public final class PromoClickListener
        implements View.OnClickListener {

    /**
     * Chosen by whoever builds the listener; values other than 0 and 1 all open the terms.
     */
    public final int option;
    public final ParkingPromoFragment fragment;

    public PromoClickListener(ParkingPromoFragment fragment, int option) {
        this.option = option;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (option) {
            case 0: {
                GeofenceHelper event = new GeofenceHelper(
                        R.string.mb_fb_cat_desconto_estacionamento,
                        fragment.requireContext(),
                        "enviar_item"
                );
                event.putItemType(R.string.mb_fb_item_tipo_nota_fiscal);
                event.putPromotionId(String.valueOf(fragment.promocao.systemId));
                event.putTicket(fragment.ticket.numeroTicket);
                AnalyticsHelper.logEvent(fragment.requireContext(), event);
                String promocao = fragment.getString(R.string.mb_ga_promocao);
                String enviarComprovante = fragment.getString(R.string.mb_ga_enviar_cupom_fiscal);
                StringBuilder label = new StringBuilder();
                AnalyticsParams.appendPromotion(fragment.promocao, label);
                AnalyticsTracker.trackEvent(fragment.requireContext());

                // Built before the progress dialog but run only after it is shown. It uses the
                // same PaymentAsyncTask option 2 as the dialog-driven send, so both paths submit
                // the same way.
                AsyncTask task = new PaymentAsyncTask(2, fragment);

                // Replaces any progress dialog already stored on the fragment without closing it.
                fragment.progressDialog = new ProgressDialog(fragment.requireContext(), R.style.MBAlertDialog);
                fragment.progressDialog.setMessage(fragment.getString(R.string.mb_carregando));
                fragment.progressDialog.setIndeterminate(true);
                fragment.progressDialog.setCancelable(false);
                fragment.progressDialog.show();
                task.execute(new Void[0]);
                break;
            }
            case 1: {
                AnalyticsHelper.logEvent(
                        fragment.requireContext(),
                        AnalyticsHelper.buildConsultEvent(
                                fragment.requireContext(),
                                String.valueOf(fragment.promocao.systemId),
                                R.string.mb_fb_item_tipo_desconto_simples,
                                fragment.ticket.numeroTicket
                        )
                );
                String promocao1 = fragment.getString(R.string.mb_ga_promocao);
                String consultarDesconto = fragment.getString(R.string.mb_ga_consultar_desconto_simples);
                StringBuilder label = new StringBuilder();
                AnalyticsParams.appendPromotion(fragment.promocao, label);
                AnalyticsTracker.trackEvent(fragment.requireContext());
                // Validation starts only after both analytics calls, so the click is logged even
                // if startValidation throws.
                fragment.startValidation();
                break;
            }

            // Any option other than 0 and 1 lands here. fragment.ticket.promocao must be
            // non-null; its terms url goes in the "url" extra and the title in "titulo".
            default: {
                GeofenceHelper event = new GeofenceHelper(
                        R.string.mb_fb_cat_desconto_estacionamento,
                        fragment.requireContext(),
                        "exibir_termos"
                );
                event.putPromotionId(String.valueOf(fragment.promocao.systemId));
                event.putTicket(fragment.ticket.numeroTicket);
                AnalyticsHelper.logEvent(fragment.requireContext(), event);
                String promocao2 = fragment.getString(R.string.mb_ga_promocao);
                String verRegulamento = fragment.getString(R.string.mb_ga_ver_regulamento);
                StringBuilder label = new StringBuilder();
                AnalyticsParams.appendPromotion(fragment.promocao, label);
                AnalyticsTracker.trackEvent(fragment.requireContext());
                // The intent is built from the fragment's current activity, so the fragment must
                // be attached when the click arrives.
                Intent intent = new Intent(fragment.getActivity(), ExibirSiteActivity.class);
                intent.putExtra("url", fragment.ticket.promocao.terms);
                intent.putExtra("titulo", fragment.getString(R.string.mb_actionbar_regulamento));
                fragment.startActivity(intent);
                break;
            }
        }
    }

}
