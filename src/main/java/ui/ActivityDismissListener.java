/*
 * Fires on every dismissal, whether by button, back key or outside touch, so any way of closing
 * the dialog also finishes the activity.
 */
package ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the screen when the Google Play services error dialog goes away: the promotions module
 * can't run without them.
 */
public final class ActivityDismissListener implements DialogInterface.OnDismissListener {

    public final Activity activity;

    public ActivityDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
