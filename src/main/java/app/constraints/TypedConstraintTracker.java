// Copy of WorkManager's battery charging / battery not low / storage not low trackers, merged by R8 into one class.
package app.constraints;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Kind 0 tracks battery charging, kind 1 battery not low and kind 2 storage not low; each state is
 * a Boolean.
 */
public final class TypedConstraintTracker extends BroadcastReceiverTracker {
    public final int kind;

    public TypedConstraintTracker(Context context, TaskExecutor taskExecutor, int kind) {
        super(context, taskExecutor);
        this.kind = kind;
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Any kind other than 0 or 1 falls through to the storage actions, so kind 2 is never
        // tested directly here.
        if (kind == 0) {
            // From API 23 the charging and discharging broadcasts are used. Earlier versions use
            // the power connected and disconnected pair instead.
            if (Build.VERSION.SDK_INT >= 23) {
                intentFilter.addAction(BatteryManager.ACTION_CHARGING);
                intentFilter.addAction(BatteryManager.ACTION_DISCHARGING);
            } else {
                intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            }
        } else if (kind == 1) {
            intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
            intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        } else {
            intentFilter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
            intentFilter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        }
        return intentFilter;
    }

    @Override
    public Object getCurrentState() {
        if (kind == 2) {
            // With a null receiver, registerReceiver registers nothing and only returns the
            // current sticky intent that matches the filter.
            Intent intent = appContext.registerReceiver(null, getIntentFilter());
            if (intent == null || intent.getAction() == null) {
                // When no storage broadcast is on record, storage counts as not low.
                return true;
            }
            return Intent.ACTION_DEVICE_STORAGE_OK.equals(intent.getAction());
        }
        Intent intent = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            // Kinds 0 and 1 share this read, so the log tag names whichever tracker asked. The
            // false fallback reports not charging, or battery low.
            Logger.get().error(kind == 0 ? BatteryChargeTag.tag : BatteryNotLowTag.tag, "getInitialState - null intent received");
            return false;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        if (kind == 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                // Charging and full both count, so a full battery on the charger still gives true
                // for kind 0.
                return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            }
            // Before API 23 any non-zero plug type counts as charging; a missing extra defaults to
            // 0, which means unplugged.
            return intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Only kind 1 reaches this line. The float cast avoids integer division. For example,
        // level 15 with scale 100 gives 0.15, which is not above the limit, so the result is
        // false; level 16 gives 0.16, which is true. An unknown status always counts as not low.
        return status == BatteryManager.BATTERY_STATUS_UNKNOWN || level / (float) scale > 0.15f;
    }

    /** Broadcasts of the filter's actions set the state; other actions are ignored. */
    public void onBroadcastReceive(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // One switch serves every kind. The filter from getIntentFilter decides which actions
        // arrive, so a kind 1 tracker only sees BATTERY_OKAY or BATTERY_LOW here.
        switch (action) {
            case BatteryManager.ACTION_CHARGING:
            case Intent.ACTION_POWER_CONNECTED:
            case Intent.ACTION_BATTERY_OKAY:
            case Intent.ACTION_DEVICE_STORAGE_OK:
                updateState(true);
                break;
            case BatteryManager.ACTION_DISCHARGING:
            case Intent.ACTION_POWER_DISCONNECTED:
            case Intent.ACTION_BATTERY_LOW:
            case Intent.ACTION_DEVICE_STORAGE_LOW:
                updateState(false);
                break;
            default:
                break;
        }
    }
}
