/*
 * Static-only helper, not instantiable, that shows a one-button AlertDialog on the given Activity;
 * mensagem is a string resource id passed to setMessage(int).
 */
package app.ui;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Error dialogs shown when an outbound intent finds no app to handle it.
 */
public final class DialogErro {

    private DialogErro() {
    }

    /**
     * Shows the given message with a single OK button that only closes the dialog.
     */
    public static void criarErroOk(Activity activity, int mensagem) {
        new AlertDialog.Builder(activity)
                .setMessage(mensagem)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
