/*
 * Receives the results of requests started from PagarTicketNeposActivity, and the action given at
 * construction decides how each one is handled. Action 0 handles a ticket re-query; any other
 * value handles a card-registration request. Both paths return early while the activity is
 * finishing and dismiss activity.progressDialog, so the activity must have created that dialog
 * first. On success, action 0 stores the new TicketInfo2 in activity.ticket and calls
 * atualizarTicket. The other path keeps tokenizacaoId and opens ExibirSiteNeposActivity with the
 * returned url through lancadorCartao.
 */
package parking.ticket;

import android.content.Intent;

import br.com.ralratro.mbframeworkestacionamento.ExibirSiteNeposActivity;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;
import app.backnav.GeofenceHelper;
import app.model2.TicketInfo2;
import analytics.AnalyticsHelper;
import text.TextBuilder;
import parking.api.CartaoSiteResponse;
import parking.api.ConsultaResponse;
import parking.api.RequestListener;
import parking.api.TicketRequestTask;

public final class PagarTicketNeposCallback implements RequestListener {
    /**
     * 0 selects ticket-query handling, and every other value falls to the default branch.
     */
    public final int action;
    public final PagarTicketNeposActivity activity;

    public PagarTicketNeposCallback(PagarTicketNeposActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override 
    public final void onSuccess(ConsultaResponse response) {
        int action = this.action;
        PagarTicketNeposActivity activity = this.activity;
        switch (action) {
            case 0:

        if (activity.isFinishing()) return;

        if (activity.progressDialog.isShowing()) { activity.progressDialog.dismiss(); }

        // The ticket is stored on the activity before atualizarTicket is called, and its number is
        // then reused for analytics and the task below.
        activity.ticket = (TicketInfo2)response.dados;
        activity.atualizarTicket();

        AnalyticsHelper.sendEvent(
                activity,
                AnalyticsHelper.createEventWithStatus(
                        activity,
                        R.string.mb_fb_cat_estacionamento,
                        true,
                        activity.ticket.numero
                )
        );

        activity.getString(R.string.mb_ga_pagar_estacionamento);
        activity.getString(R.string.mb_ga_sucesso_ao_consultar_ticket);
        TextBuilder.create("").append(activity.ticket.numero);
        AnalyticsTracker.trackEvent(activity);

            // Unlike the fragment, this path has no tracking-id check, so the task runs after
            // every successful re-query.
            new TicketRequestTask(
                    activity,
                    response,
                    "consulta_ticket",
                    MBFrameworkEstacionamento.getInstance(activity).getCodigoCliente(),
                    activity.ticket.numero
            ).execute();

                break;
            default:

        if (activity.isFinishing()) return;

        if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();

        GeofenceHelper evento = new GeofenceHelper(
                R.string.mb_fb_cat_estacionamento,
                activity,
                "solicitar_salvar_item"
        );
        evento.putItemType(R.string.mb_fb_item_tipo_cartao_de_credito);
        AnalyticsHelper.sendEvent(
                activity,
                evento
        );
        activity.getString(R.string.mb_ga_pagar_estacionamento);
        activity.getString(R.string.mb_ga_solicitar_cadastro_cartao_credito);
        AnalyticsTracker.trackEvent(activity);

        // For non-zero actions the response must be a CartaoSiteResponse, or this cast throws.
        CartaoSiteResponse cartaoResponse = (CartaoSiteResponse) response;

        // The token id is kept on the activity before the page is opened. The page's result comes
        // back through lancadorCartao.
        activity.tokenizacaoId = cartaoResponse.tokenizacaoId;
        String url = cartaoResponse.url;

                Intent it = new Intent(activity, ExibirSiteNeposActivity.class);
                it.putExtra("titulo" , activity.getString(R.string.mb_actionbar_cartao));
                it.putExtra("url" , url);

                activity.lancadorCartao.launch(it);
                break;
        }
    }

    @Override
    public final void onError(ConsultaResponse response) {
        int action = this.action;
        PagarTicketNeposActivity activity = this.activity;
        switch (action) {
            case 0:

        if(activity.isFinishing()) return;

        if (activity.progressDialog.isShowing()) { activity.progressDialog.dismiss(); }

        // The same string serves as both the analytics message and the default error text below.
        String error = activity.getString(R.string.mb_ga_erro_ao_consultar_ticket);
        GeofenceHelper analyticsHelper = AnalyticsHelper.createEventWithStatus(activity, R.string.mb_fb_cat_estacionamento, false, activity.ticket.numero);
        analyticsHelper.putMessage(error);
        AnalyticsHelper.sendEvent(
                activity,
                analyticsHelper);

        activity.getString(R.string.mb_ga_pagar_estacionamento);
        activity.getString(R.string.mb_ga_erro_ao_consultar_ticket);
        TextBuilder.create("").append(activity.ticket.numero);
        AnalyticsTracker.trackEvent(activity);

        String mensagemErro = error;
            // The task runs only with a non-empty tracking id. A non-empty server message replaces
            // the default text, and the raw response is attached.
            if (
                    MBFrameworkEstacionamento.getInstance(activity).getTrackingId() != null &&
                            !MBFrameworkEstacionamento.getInstance(activity).getTrackingId().isEmpty()
                    ) {
                if (!response.erro.getMensagem().equalsIgnoreCase("")) mensagemErro = response.erro.getMensagem();
                TicketRequestTask ticketRequestTask = new TicketRequestTask(
                        activity,
                        response,
                        "consulta_ticket",
                        MBFrameworkEstacionamento.getInstance(activity).getCodigoCliente(),
                        TextBuilder.create("").append(activity.ticket.numero).toString()
                );
                ticketRequestTask.mostrarErro = true;
                ticketRequestTask.mensagemErro = mensagemErro;
                ticketRequestTask.response = response.getRespostaBruta();
                ticketRequestTask.execute();
            }

                break;
            default:

        if(activity.isFinishing()) return;

        if (activity.progressDialog.isShowing()) { activity.progressDialog.dismiss(); }
        activity.showErrorDialog(activity, R.string.mb_titulo_erro_cadastrar_cartao);

                break;
        }
    }
}
