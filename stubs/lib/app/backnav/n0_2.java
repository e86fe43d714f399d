// Stand-in for the R8-merged lambda of WorkManager's ConstraintTracker (work-runtime internal): kind 26 hands the
// tracker's current state to each listener of the copied list.
package app.backnav;

import androidx.work.impl.constraints.ConstraintListener;

import app.constraints.ConstraintTracker;

import java.util.List;

public final class n0_2 implements Runnable {
    private final Object list;
    private final int kind;
    private final Object target;

    public n0_2(Object list, int kind, Object target) {
        this.list = list;
        this.kind = kind;
        this.target = target;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (kind == 26) {
            ConstraintTracker tracker = (ConstraintTracker) target;
            for (Object listener : (List) list) {
                ((ConstraintListener) listener).onConstraintChanged(tracker.state);
            }
        }
    }
}
