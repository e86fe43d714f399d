// Copy of WorkManager's NetworkStateTracker (network callback from API 24, connectivity broadcast before).
package app.constraints;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Tracks the NetworkState of the active network.
 */
public final class NetworkStateTracker extends ConstraintTracker {
    public final ConnectivityManager connectivityManager;
    private final NetworkStateCallback networkCallback;
    private final BroadcastReceiver receiver;

    public NetworkStateTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
        // Looked up once and shared by getCurrentState, the receiver and both tracking methods.
        this.connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.networkCallback = new NetworkStateCallback(this);
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits the receiver to this action; the check drops any other
                // intent delivered to it. Each broadcast reads the state again from the manager
                // instead of using the intent's extras.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    updateState(NetworkStateHelper.getNetworkState(connectivityManager));
                }
            }
        };
    }

    @Override
    public Object getCurrentState() {
        // Reads from the manager on every call, not the last value passed to updateState.
        return NetworkStateHelper.getNetworkState(connectivityManager);
    }

    @Override
    public void startTracking() {
        // SDK_INT never changes while the process runs, so stopTracking always takes the same
        // branch as this method and removes exactly what was added here.
        if (Build.VERSION.SDK_INT >= 24) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else {
            appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void stopTracking() {
        // Both removals throw IllegalArgumentException when nothing was registered, so this call
        // must follow a matching startTracking.
        if (Build.VERSION.SDK_INT >= 24) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } else {
            appContext.unregisterReceiver(receiver);
        }
    }
}
