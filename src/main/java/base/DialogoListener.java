/*
 * The dialog is dismissed before the activity finishes, and neither tipo nor which button was
 * pressed changes this, so any button of the message ends the scanner screen.
 */
package base;

import android.content.DialogInterface;

import br.com.ralratro.mbleitornf.MBLBarcodeActivity;

/**
 * Button of the scanner screen's error messages (kind 0: no camera permission, kind 1: no camera):
 * the message closes and so does the screen.
 */
public final class DialogoListener implements DialogInterface.OnClickListener {

    public final MBLBarcodeActivity activity;
    public final int tipo;

    public DialogoListener(MBLBarcodeActivity activity, int tipo) {
        this.activity = activity;
        this.tipo = tipo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
