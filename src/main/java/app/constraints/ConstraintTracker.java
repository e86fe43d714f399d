/*
 * Base for trackers that hold one current constraint value and tell listeners when it changes.
 * Subclasses supply getCurrentState, startTracking and stopTracking, and they report new values
 * through updateState. updateState replaces the shared state under lock and hands a snapshot of
 * the listener set to the main-thread executor.
 */
package app.constraints;

import android.content.Context;

import app.backnav.n0_2;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class ConstraintTracker {
    public final Context appContext;
    public final Object lock = new Object();
    /**
     * Insertion-ordered with no duplicates; updateState reads it while holding lock.
     */
    public final LinkedHashSet listeners = new LinkedHashSet();
    public Object state;
    public final androidx.work.impl.utils.taskexecutor.TaskExecutor taskExecutor;

    public ConstraintTracker(Context context, androidx.work.impl.utils.taskexecutor.TaskExecutor taskExecutor) {
        Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        this.taskExecutor = taskExecutor;
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        this.appContext = applicationContext;
    }

    public abstract Object getCurrentState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public final void updateState(Object obj) {
        synchronized (this.lock) {
            Object obj2 = this.state;
            // A null stored state never counts as equal, so the first report always notifies, even
            // a null one. After that, a value equal to the stored one is dropped, for example the
            // same state reported twice.
            if (obj2 == null || !Intrinsics.areEqual(obj2, obj)) {
                this.state = obj;
                // Copied, so the main-thread task walks a fixed list even if listeners are added
                // or removed before it runs.
                List list = CollectionsKt.toList(this.listeners);
                androidx.work.impl.utils.taskexecutor.TaskExecutor taskExecutor = this.taskExecutor;
                taskExecutor.getMainThreadExecutor().execute(new n0_2(list, 26, this));
            }
        }
    }
}
