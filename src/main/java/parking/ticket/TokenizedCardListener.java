/*
 * Handles the result of one tokenized-card poll for the Nepos payment screen. On success it stops
 * the timer, writes the card's token, tokenization id, brand and masked number into the
 * per-client, per-aggregator card preferences, closes any progress dialog and has the activity
 * refresh the ticket. The polling timer is shared state: its target must be the payment activity
 * that started it, or the cast fails.
 */
package parking.ticket;

import android.content.SharedPreferences;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity;

import parking.api.ConsultaResponse;
import parking.api.RequestListener;
import parking.api.TokenizedCardRequest;

/**
 * Answer of the tokenized-card poll started by PollingTimer kind 1. Once the partner page has
 * registered the card, it is saved in "CARTAONEPOS" + client code + aggregator id, polling stops
 * and the payment screen switches to the saved card. An error only means "not registered yet":
 * the timer keeps polling.
 */
public final class TokenizedCardListener implements RequestListener {

    /**
     * The timer that issued the request; its target is the activity updated here, and it is
     * cancelled once a card arrives.
     */
    public final PollingTimer timer;

    public TokenizedCardListener(PollingTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void onSuccess(ConsultaResponse response) {
        PagarTicketNeposActivity activity = (PagarTicketNeposActivity) timer.target;
        TokenizedCardRequest cartao = (TokenizedCardRequest) response;
        // A finishing activity is left untouched, so no card is written for a screen that is
        // closing.
        if (activity.isFinishing()) {
            return;
        }
        timer.cancel();
        MBFrameworkEstacionamento fw = MBFrameworkEstacionamento.getInstance(activity);
        SharedPreferences.Editor editor = activity.getSharedPreferences("CARTAONEPOS" + fw.getCodigoCliente()
                + fw.getMBGaragemNepos().getAgregadorIdEstacionamento(), PagarTicketNeposActivity.MODE_PRIVATE).edit();
        editor.putString("CARTAOTOKEN", cartao.token);
        editor.putString("CARTAOTOKENIZATIONID", cartao.tokenizationId);
        editor.putString("CARTAOID", cartao.tokenizationId);
        editor.putString("BANDEIRACARTAO", cartao.brand);
        editor.putString("CARTAOMASCARADO", cartao.cardNumber);
        // commit writes synchronously, so the card is on disk before the ticket screen is
        // refreshed.
        editor.commit();
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.atualizarTicket();
    }

    @Override
    public final void onError(ConsultaResponse response) {
    }
}
