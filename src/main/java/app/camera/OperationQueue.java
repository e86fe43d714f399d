package app.camera;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.analytics.DebugLog;

import compat.CharacteristicsWrapper;

import connection.BindingCallbacks;
import connection.RemoteClient;

import futures.CancellableFuture;

import preview.PreviewImplementation;

import results.ConnectionOutcome;

import services.ServiceClient;
import services.ServiceKey;
import services.ServiceManager;

import tasks.TaskRunnable;

import work.TaskManager;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Fields change meaning with the constructor used, so each method only works on an instance built
 * by the matching constructor: remove and create need the preferences one, while forwardResult and
 * onBindingReported need the ServiceManager one.
 */
public final class OperationQueue implements BindingCallbacks {
    public Object handle;
    public boolean active;
    public final Object source;
    public final Object key;
    public Object extra;
    public Object state;

    public OperationQueue(ServiceManager manager, RemoteClient client, ServiceKey serviceKey) {
        this.handle = manager;
        this.state = null;
        this.extra = null;
        this.active = false;
        this.source = client;
        this.key = serviceKey;
    }

    /**
     * Here handle is the entry deque, source the preferences, key the preference name, extra the
     * separator and state the executor.
     */
    public OperationQueue(SharedPreferences sharedPreferences, Executor executor) {
        this.active = false;
        this.handle = new ArrayDeque<>();
        this.source = sharedPreferences;
        this.key = "topic_operation_queue";
        this.extra = ",";
        this.state = executor;
    }

    public OperationQueue(CameraInfoHolder cameraInfo, androidx.lifecycle.b0_2 liveData, PreviewImplementation previewImplementation) {
        this.active = false;
        this.source = cameraInfo;
        this.key = liveData;
        this.extra = previewImplementation;
        // Same lock as updateState, so the initial value and later updates never interleave.
        synchronized (this) {
            // An unset live data value reads as null
            Object value = liveData.e;
            this.state = (androidx.camera.view.j_2) (value == androidx.lifecycle.a0_2.k_3 ? null : value);
        }
    }

    public OperationQueue(BaseActivity activity, CharacteristicsWrapper characteristics, TaskManager taskManager) {
        this.active = false;
        this.source = activity;
        this.key = new MessageEvent(characteristics);
        this.state = taskManager;
    }

    // Restores the queued entries saved in the preferences
    public static OperationQueue create(SharedPreferences sharedPreferences, Executor executor) {
        OperationQueue queue = new OperationQueue(sharedPreferences, executor);
        synchronized ((ArrayDeque) queue.handle) {
            ((ArrayDeque) queue.handle).clear();
            String string = ((SharedPreferences) queue.source).getString((String) queue.key, "");
            // Nothing is restored unless the saved string contains the separator.
            if (!TextUtils.isEmpty(string) && string.contains((String) queue.extra)) {
                // Limit -1 keeps trailing empty pieces, so "a,,b," gives [a, "", b, ""]. The empty
                // ones are skipped below, leaving a and b.
                String[] split = string.split((String) queue.extra, -1);
                int length = split.length;
                if (length == 0) {
                    Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided");
                }
                for (int i = 0; i < length; i++) {
                    String str = split[i];
                    if (!TextUtils.isEmpty(str)) {
                        ((ArrayDeque) queue.handle).add(str);
                    }
                }
            }
            return queue;
        }
    }

    /**
     * cancel(false) lets a running task finish, and clearing handle makes repeat calls do nothing.
     */
    public final void cancelPending() {
        Object pending = this.handle;
        if (pending != null) {
            ((CancellableFuture) pending).cancel(false);
            this.handle = null;
        }
    }

    @Override
    public final void onBindingReported(ConnectionOutcome outcome) {
        ((ServiceManager) this.handle).handler.post(new androidx.appcompat.widget.j_2(this, 23, outcome));
    }

    public final boolean remove(String str) {
        synchronized ((ArrayDeque) this.handle) {
            boolean removed = ((ArrayDeque) this.handle).remove(str);
            // A task is scheduled only when something was actually removed and active is false.
            if (removed && !this.active) {
                ((Executor) this.state).execute(new TaskRunnable(8, this));
            }
            return removed;
        }
    }

    public final void updateState(androidx.camera.view.j_2 streamState) {
        synchronized (this) {
            // An unchanged state returns early, so observers never see repeats. The assignment is
            // under the lock, but observers are notified outside it.
            if (((androidx.camera.view.j_2) this.state).equals(streamState)) {
                return;
            }
            this.state = streamState;
        }
        streamState.toString();
        DebugLog.log("StreamStateObserver");
        ((androidx.lifecycle.b0_2) this.key).g(streamState);
    }

    public final void forwardResult(ConnectionOutcome outcome) {
        // The client is looked up when the outcome arrives, and the outcome is dropped if none is
        // registered.
        ServiceClient client = (ServiceClient) ((ServiceManager) this.handle).clients.get((ServiceKey) this.key);
        if (client != null) {
            client.handleFailure(outcome);
        }
    }
}
