/*
 * Dialog button handler bound to a navigation activity: kind 1 clears the activity's saved data,
 * while kind 0 and every other kind finish the activity when it is an EstacionamentoActivity and
 * otherwise just dismiss the dialog.
 */
package app.framework;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.NavigationBaseActivity;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;

public final class ExitClickListener implements DialogInterface.OnClickListener {

    public final NavigationBaseActivity activity;
    public final int           kind;

    public ExitClickListener(NavigationBaseActivity context, int kind) {
        this.kind = kind;
        this.activity = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // Finishing closes the parking screen itself; on any other screen only the dialog
                // goes away.
                if (activity instanceof EstacionamentoActivity) {
                    activity.finish();
                } else {
                    dialog.dismiss();
                }
                break;
            case 1:
                // The activity is both the receiver and the argument of clearSavedData.
                activity.clearSavedData(activity);
                break;
            default:
                if (activity instanceof EstacionamentoActivity) {
                    activity.finish();
                } else {
                    dialog.dismiss();
                }
                break;
        }

    }
}
