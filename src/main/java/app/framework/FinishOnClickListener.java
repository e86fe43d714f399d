/*
 * Dialog button handler that finishes the given activity when the finish flag was set at
 * construction and otherwise does nothing; kind picks a switch branch, but all three branches act
 * the same.
 */
package app.framework;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {

    /**
     * When false, a click leaves the activity running and this handler has no effect.
     */
    public final boolean  finish;
    public final Activity activity;
    public final int      kind;

    public FinishOnClickListener(int kind, Activity activity, boolean finish) {
        this.kind = kind;
        this.finish = finish;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                if (finish) {
                    activity.finish();
                }
                break;

            case 1:
                if (finish) {
                    activity.finish();
                }
                break;

            default:
                if (finish) {
                    activity.finish();
                }
                break;
        }

    }
}
