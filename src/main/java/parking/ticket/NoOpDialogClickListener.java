/*
 * Click listener that does nothing on any button; the constructor's source argument is ignored.
 */
package parking.ticket;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    public NoOpDialogClickListener(int source) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
