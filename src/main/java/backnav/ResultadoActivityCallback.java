package backnav;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import br.com.ralratro.mbframeworkestacionamento.EstacionamentoWPSActivity;

/**
 * Result of the pending Pix screen opened by EstacionamentoWPSActivity: a paid transaction closes
 * the parking screen; otherwise the ticket lookup stays open.
 */
public final class ResultadoActivityCallback implements ActivityResultCallback<ActivityResult> {

    public final int kind;
    public final EstacionamentoWPSActivity activity;

    public ResultadoActivityCallback(int kind, EstacionamentoWPSActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
