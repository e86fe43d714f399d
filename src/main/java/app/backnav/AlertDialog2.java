/*
 * Thin AlertDialog subclass that adds aliases: close and fechar both dismiss, and getDialogButton
 * returns the button for a DialogInterface BUTTON_* constant.
 */
package app.backnav;

import android.content.Context;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/** The dialog an AlertDialogBuilder creates. */
public class AlertDialog2 extends AlertDialog {

    public AlertDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void close() {
        dismiss();
    }

    public void fechar() {
        dismiss();
    }

    /**
     * AlertDialog creates its buttons when it is shown, so call this after show.
     */
    public Button getDialogButton(int whichButton) {
        return getButton(whichButton);
    }
}
