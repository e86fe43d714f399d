/*
 * Asks the framework's Linkc listener, on a background thread, whether a ticket can be paid, then
 * continues payment on the activity. doInBackground reads the ticket number from the first execute
 * parameter, so execute needs at least one String. Without a listener it shows a closing alert and
 * returns null, so onPostExecute only dismisses the progress dialog.
 */
package parking.ticket;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketLinkcActivity;


public final class PodePagarTicketLinkcTask extends AsyncTask {
    public final PagarTicketLinkcActivity activity;
    /**
     * Null when built with the activity alone. This choice decides between enviarPagamento and
     * iniciarPagamento in onPostExecute.
     */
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
        // Copying into String[] throws if any parameter is not a String, and params[0] requires a
        // non-empty array.
        String []params = java.util.Arrays.copyOf(parametros, parametros.length, String[].class);
        String ticket = params[0];
        Activity activity = this.activity;

        if (MBFrameworkEstacionamento.getInstance(activity).getLinkcListener() != null) {
            // The listener's answer becomes the task result, and onPostExecute treats any non-null
            // answer as permission to continue.
            return MBFrameworkEstacionamento.getInstance(activity).getLinkcListener().podePagarTicketLinkc(activity, ticket);
        }

        final Activity screen = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a listener to ask, the screen explains and closes with result 1.
                new androidx.appcompat.app.AlertDialog.Builder(screen)
                        .setTitle(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_titulo_atencao)
                        .setMessage(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_erro_conexao_inesperado)
                        .setCancelable(false)
                        .setPositiveButton(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ok, (dialog, which) -> {
                            screen.setResult(1);
                            screen.finish();
                        })
                        .show();
            }
        });

        return null;
    }

    @Override 
    public final void onPostExecute(Object result) {
        final String resposta = (String) result;
        activity.runOnUiThread(() -> {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // A non-null answer lets the payment go on: with the saved card when the security
            // code was given, else with the typed card. null stops it.
            if (resposta != null) {
                if (ticket != null) {
                    activity.enviarPagamento(ticket);
                } else {
                    activity.iniciarPagamento();
                }
            }
        });
    }
}
