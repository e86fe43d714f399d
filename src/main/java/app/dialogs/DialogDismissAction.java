/*
 * Stateless apart from tipo. onClick ignores which, so the same listener closes the dialog
 * whichever button it is attached to.
 */
package app.dialogs;

import android.content.DialogInterface;

/**
 * Button of a message dialog that only closes it. The kind tells the call sites apart; every
 * kind just dismisses.
 */
public final class DialogDismissAction implements DialogInterface.OnClickListener {
    public final int tipo;

    public DialogDismissAction(int tipo) {
        this.tipo = tipo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
