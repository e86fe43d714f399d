// Stand-in for the receiver of WorkManager's BroadcastReceiverConstraintTracker (work-runtime internal, merged by R8
// into an app class): kind 1 hands every broadcast to the tracker.
package app.backnav;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.constraints.TypedConstraintTracker;

public final class d0_2 extends BroadcastReceiver {
    private final int kind;
    private final Object target;

    public d0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 1) {
            ((TypedConstraintTracker) target).onBroadcastReceive(intent);
        }
    }
}
