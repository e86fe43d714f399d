/*
 * Handles dialog clicks for the ticket-payment activity by reading and writing that activity's
 * public fields directly. The branch comes from the actionId given at construction, not from the
 * clicked button. Action 0 replaces the activity's progressDialog and tarefaTerciaria and starts a
 * CartaoSiteResponse task. Action 1 deletes the saved card for the current client and garage
 * aggregator, then restores the card form. Any other id reruns the activity's ticket query.
 */
package parking.ticket;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import analytics.AnalyticsTracker;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import analytics.AnalyticsHelper;
import parking.api.CartaoSiteResponse;
import storage.CartaoStorage;
import text.TextBuilder;

public final class PagarTicketDialogListener implements DialogInterface.OnClickListener {

    public final PagarTicketNeposActivity activity;
    /**
     * Chooses the branch in onClick; the which argument passed to onClick is never consulted.
     */
    public final int actionId;

    public PagarTicketDialogListener(PagarTicketNeposActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionId) {
            case 0: {
                // Action 0 starts a new query behind a cancelable progress dialog, and the result
                // goes to PagarTicketNeposCallback.
                activity.progressDialog = new ProgressDialog(activity, R.style.MBAlertDialog);
                activity.progressDialog.setMessage(activity.getString(R.string.mb_consultando));
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setCancelable(true);
                activity.progressDialog.setOnCancelListener(new PagarTicketNeposCancelListener(activity, 2));
                activity.progressDialog.show();
                activity.tarefaTerciaria = new CartaoSiteResponse(activity, new PagarTicketNeposCallback(activity, 1));
                activity.tarefaTerciaria.start();
                break;
            }

            // The card entry is keyed by the client code, turned into a string, and by the
            // aggregator id of the current garage.
            case 1: {
                CartaoStorage.removeForAggregator(activity,
                        String.valueOf(MBFrameworkEstacionamento.getInstance(activity).getCodigoCliente()),
                        MBFrameworkEstacionamento.getInstance(activity).getMBGaragemNepos().getAgregadorIdEstacionamento());
                // carregarDadosCartao runs after the removal, so it reads the cleared storage; the
                // form is then shown and the saved-card panel and form buttons hidden.
                activity.carregarDadosCartao();
                activity.layoutCadastrarCartao.setVisibility(View.VISIBLE);
                activity.layoutCartaoSalvo.setVisibility(View.GONE);
                activity.layoutFormulario.setVisibility(View.VISIBLE);
                activity.layoutBotoesFormulario.setVisibility(View.GONE);
                AnalyticsHelper.sendEvent(activity, AnalyticsHelper.buildItemEvent(activity, R.string.mb_fb_item_tipo_cartao_de_credito));
                activity.getString(R.string.mb_ga_pagar_estacionamento);
                activity.getString(R.string.mb_ga_cartao_credito_estacionamento_apagado);
                TextBuilder.create("").append(activity.ticket.numero);
                AnalyticsTracker.trackEvent(activity);
                break;
            }

            // Every id other than 0 and 1 lands here, for example 2.
            default: {
                activity.consultarTicket();
                break;
            }
        }
    }
}
