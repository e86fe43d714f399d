/*
 * Every result of the payment screen's launchers comes through here. Kind 16 shows a blocking
 * progress dialog and restarts the validation counter. Every other kind either closes the screen
 * with RESULT_OK or queries the ticket again. Nothing runs once the activity is finishing.
 */
package callback;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Results of the screens PagarTicketNeposActivity opens. Kind 16: back from the partner card page,
 * the tokenized card is polled for. Kind 18: back from the order confirmation; a paid order closes
 * the payment screen with RESULT_OK, anything else queries the ticket again.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {

    public final int kind;
    public final PagarTicketNeposActivity activity;

    public ResultCallback(int kind, PagarTicketNeposActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // A result that arrives while the screen is closing is dropped, so no dialog is shown on a
        // dying activity.
        if (activity.isFinishing()) {
            return;
        }
        switch (kind) {
            case 16:
                // Replaces whatever dialog the activity's field held before. Because it is not
                // cancelable, the user cannot dismiss it.
                activity.progressDialog = new ProgressDialog(activity, R.style.MBAlertDialog);
                activity.progressDialog.setMessage(activity.getString(R.string.mb_carregando));
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
                // The counter goes back to 0 before the count starts, so each return from the card
                // page starts a fresh count.
                activity.contadorValidacao = 0;
                activity.iniciarContagemValidacao();
                break;
            // Every kind other than 16 ends up here, not just 18.
            default:
                // Only the result code is checked; the returned intent's data is ignored.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    // Cancelled or failed results leave the screen open and refresh the ticket.
                    activity.consultarTicket();
                }
                break;
        }
    }
}
