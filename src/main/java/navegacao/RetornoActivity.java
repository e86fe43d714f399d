package navegacao;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import br.com.ralratro.mbleitornf.MBLBarcodeActivity;

/**
 * Result of the receipt page screen opened by the scanner (kind 17, the only one built): a
 * confirmed receipt (RESULT_OK) closes the scanner as well; otherwise the scanner stays open.
 */
public final class RetornoActivity implements ActivityResultCallback<ActivityResult> {

    public final int tipo;
    public final MBLBarcodeActivity activity;

    public RetornoActivity(int tipo, MBLBarcodeActivity activity) {
        this.tipo = tipo;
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
