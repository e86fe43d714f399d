/*
 * Base for constraint trackers driven by system broadcasts. startTracking registers one receiver
 * on the application context with the filter a subclass supplies, and stopTracking unregisters
 * that same receiver.
 */
package app.constraints;

import android.content.Context;
import android.content.IntentFilter;

import app.backnav.d0_2;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class BroadcastReceiverTracker extends ConstraintTracker {
    /**
     * Created once per tracker and reused, so stopTracking removes the exact object that
     * startTracking registered.
     */
    public final d0_2 receiver;

    public BroadcastReceiverTracker(Context context, androidx.work.impl.utils.taskexecutor.TaskExecutor taskExecutor) {
        super(context, taskExecutor);
        Intrinsics.checkNotNullParameter(taskExecutor, "taskExecutor");
        this.receiver = new d0_2(1, this);
    }

    public abstract IntentFilter getIntentFilter();

    @Override
    public final void startTracking() {
        Logger logger = Logger.get();
        int tag = BroadcastTrackerTag.tag;
        logger.getClass();
        IntentFilter intentFilter = getIntentFilter();
        Context context = this.appContext;
        context.registerReceiver(this.receiver, intentFilter);
    }

    @Override
    public final void stopTracking() {
        Logger logger = Logger.get();
        int tag = BroadcastTrackerTag.tag;
        logger.getClass();
        Context context = this.appContext;
        // Only call this after a matching startTracking: Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(this.receiver);
    }
}
