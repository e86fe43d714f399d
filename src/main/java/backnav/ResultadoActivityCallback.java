/*
 * Registered with an activity result launcher; on RESULT_OK it passes RESULT_OK on to its own
 * opener and finishes, so one success closes two screens in a row.
 */
package backnav;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Result of a screen opened for a result (the pending Pix screen opened by EstacionamentoWPSActivity;
 * the receipt page opened by the scanner, see navegacao.RetornoActivity): RESULT_OK (a paid
 * transaction, a confirmed receipt) closes the opening screen too; otherwise it stays open.
 */
public class ResultadoActivityCallback implements ActivityResultCallback<ActivityResult> {

    public final int kind;
    public final Activity activity;

    public ResultadoActivityCallback(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // A cancel or any other code is ignored, leaving the opening screen up with its own result
        // untouched.
        if (result.getResultCode() == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
