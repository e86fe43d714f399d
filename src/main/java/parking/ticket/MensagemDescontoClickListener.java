/*
 * The message is fixed at construction, so a new listener has to be set whenever the message
 * changes. A tap sends the message to the activity's warning dialog.
 */
package parking.ticket;

import android.view.View;

import br.com.ralratro.mbframeworkestacionamento.PagarTicketWPSActivity;

/**
 * Tap on the discount error message of the amount block: the whole message is shown in a dialog.
 * An empty message (no error) does nothing.
 */
public final class MensagemDescontoClickListener implements View.OnClickListener {

    public final PagarTicketWPSActivity activity;
    public final String mensagem;

    public MensagemDescontoClickListener(PagarTicketWPSActivity activity, String mensagem) {
        this.activity = activity;
        this.mensagem = mensagem;
    }

    @Override
    public final void onClick(View view) {
        // Null is treated like an empty message.
        if (mensagem != null && !mensagem.isEmpty()) {
            activity.showWarningDialog(activity, mensagem);
        }
    }
}
