/*
 * Cancel handler for PagarTicketNeposActivity's progress dialog, where the action picks which
 * pending task to stop. Action 0 and any unknown value stop tarefaConsulta, 1 stops
 * tarefaSecundaria, and 2 stops tarefaTerciaria. Each case first dismisses the dialog if it is
 * showing, then cancels the task only if one is set.
 */
package parking.ticket;

import android.content.DialogInterface;
import parking.api.HttpGetRequest;

import br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity;

public final class PagarTicketNeposCancelListener implements DialogInterface.OnCancelListener {
    public final int action;
    public final PagarTicketNeposActivity activity;

    public PagarTicketNeposCancelListener(PagarTicketNeposActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override 
    public final void onCancel(DialogInterface dialog) {
        HttpGetRequest tarefa;
        int action = this.action;
        PagarTicketNeposActivity activity = this.activity;
        switch (action) {
            case 0:

        if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
        tarefa = activity.tarefaConsulta;
        // A null task means none is set for this slot, so only the dialog closes.
        if (tarefa != null) {
                tarefa.cancel(true);
        }

                break;
            case 1:

        if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
        tarefa = activity.tarefaSecundaria;
        if (tarefa != null) {
                tarefa.cancel(true);
        }

                break;
            case 2:

        if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
        tarefa = activity.tarefaTerciaria;
        if (tarefa != null) {
                tarefa.cancel(true);
        }

                break;
            default:

        if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
        tarefa = activity.tarefaConsulta;
        if (tarefa != null) {
                tarefa.cancel(true);
        }

                break;
        }
    }
}
