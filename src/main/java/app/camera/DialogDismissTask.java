/*
 * Runnable meant for the UI thread. It first shows the dialog and then records the current version
 * in the preferences, so a run that returns early leaves the stored version as it was and the
 * prompt can come again.
 */
package app.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;

import app.analytics.RatingPrompt;

/**
 * Kind 13 (RatingPrompt): on the UI thread, shows the rating dialog unless the activity is going
 * away, and saves the installed version as "ultimaVersaoRequisitada" so the prompt comes again only
 * for a newer version.
 */
public final class DialogDismissTask implements Runnable {
    public final Activity activity;
    public final SharedPreferences preferences;
    public final Dialog dialog;
    public final int kind;

    public DialogDismissTask(Activity activity, SharedPreferences preferences, Dialog dialog, int kind) {
        this.activity = activity;
        this.preferences = preferences;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A finishing or destroyed activity has no window to attach the dialog to. Returning here
        // avoids that and also skips saving the version.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.show();
        // apply() writes in the background, so the call does not block the UI thread.
        preferences.edit().putString("ultimaVersaoRequisitada", RatingPrompt.getCurrentVersion(activity)).apply();
    }
}
