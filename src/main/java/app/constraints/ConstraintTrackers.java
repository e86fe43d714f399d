/*
 * Creates and holds the four trackers used by the constraint code: three TypedConstraintTracker
 * instances that differ only by the selector 0, 1 or 2, and one NetworkStateTracker. All four
 * share the same task executor and are bound to the application context. Callers reach them
 * through the final fields.
 */
package app.constraints;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ConstraintTrackers {
    public final ConstraintTracker batteryChargeTracker;
    /**
     * Declared as TypedConstraintTracker, unlike the other three fields, which use the
     * ConstraintTracker base type.
     */
    public final TypedConstraintTracker batteryNotLowTracker;
    public final ConstraintTracker networkTracker;
    public final ConstraintTracker storageNotLowTracker;

    public ConstraintTrackers(Context context, androidx.work.impl.utils.taskexecutor.TaskExecutor taskExecutor) {
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        // Each tracker gets the application context from getApplicationContext, so the caller's
        // own context is not passed on to any of them.
        TypedConstraintTracker batteryChargeTracker = new TypedConstraintTracker(applicationContext, taskExecutor, 0);
        Context applicationContext2 = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext2, "context.applicationContext");
        TypedConstraintTracker batteryNotLowTracker = new TypedConstraintTracker(applicationContext2, taskExecutor, 1);
        Context applicationContext3 = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext3, "context.applicationContext");
        // Reading this non-constant static field forces NetworkStateHelper's static initializer,
        // and so its tag creation, to run before the network tracker is built.
        String str = NetworkStateHelper.tag;
        Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        NetworkStateTracker networkStateTracker = new NetworkStateTracker(applicationContext3, taskExecutor);
        Context applicationContext4 = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext4, "context.applicationContext");
        TypedConstraintTracker storageNotLowTracker = new TypedConstraintTracker(applicationContext4, taskExecutor, 2);
        Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        this.batteryChargeTracker = batteryChargeTracker;
        this.batteryNotLowTracker = batteryNotLowTracker;
        this.networkTracker = networkStateTracker;
        this.storageNotLowTracker = storageNotLowTracker;
    }
}
