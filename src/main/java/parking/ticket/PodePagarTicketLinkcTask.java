package parking.ticket;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketLinkcActivity;

import androidx.activity.i_2;
import androidx.appcompat.widget.j_2;

/**
 * Asks the registered Linkc listener, off the main thread, whether the ticket can be paid. The
 * answer goes back to the activity on the UI thread.
 */
public final class PodePagarTicketLinkcTask extends AsyncTask {
    public final PagarTicketLinkcActivity activity;
    public final String ticket;

    public PodePagarTicketLinkcTask(PagarTicketLinkcActivity activity) {
        this.activity = activity;
        this.ticket = null;
    }

    public PodePagarTicketLinkcTask(PagarTicketLinkcActivity activity, String ticket) {
        this.activity = activity;
        this.ticket = ticket;
    }

    @Override 
    public final Object doInBackground(Object[] parametros) {
        String []params = (String []) parametros;
        // The ticket comes from the first execute argument; the ticket field is not read here.
        String ticket = params[0];
        Activity activity = this.activity;

        if (MBFrameworkEstacionamento.getInstance(activity).getLinkcListener() != null) {
            return MBFrameworkEstacionamento.getInstance(activity).getLinkcListener().podePagarTicketLinkc(activity, ticket);
        }

        // With no listener, a UI-thread action is posted and null is returned, so onPostExecute
        // still runs with a null result.
        activity.runOnUiThread(new i_2(20, activity));

        return null;
    }

    @Override 
    public final void onPostExecute(Object result) {
        activity.runOnUiThread(new j_2(this, 17, (String) result));
    }
}
