/*
 * Runs one of three outcomes on a ConfirmarPedidoNeposActivity when a dialog button is clicked,
 * chosen by the action code fixed at construction.
 */
package parking.ticket;

import android.app.Activity;
import android.content.DialogInterface;

import br.com.ralratro.mbframeworkestacionamento.ConfirmarPedidoNeposActivity;

/** Listener dos diálogos da ConfirmarPedidoNeposActivity: 0 encerra a activity, 1 verifica o pagamento, qualquer outro valor encerra a activity com RESULT_OK. */
public final class ConfirmOrderDialogListener implements DialogInterface.OnClickListener {

    /**
     * Fixed per instance, so one listener class can serve several dialogs. The dialog's which
     * argument is ignored, so every button given this listener does the same thing.
     */
    public final int action;
    public final ConfirmarPedidoNeposActivity activity;

    public ConfirmOrderDialogListener(ConfirmarPedidoNeposActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.verificarPagamento();
                break;
            default:
                // Setting RESULT_OK before finishing is what lets the caller tell this exit apart
                // from action 0, which finishes without setting a result here.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
        }
    }

}
