/*
 * Serves four unrelated roles, chosen by constructor, that reuse the same untyped fields: a
 * service-binding relay, a comma-separated string queue kept in SharedPreferences, a preview
 * stream-state tracker feeding a MutableLiveData, and an activity-bound holder of a MessageEvent
 * and an executor. Each method casts fields to one role's types, so calling it on an instance
 * built for another role fails with a cast or null error. For the queue role, use create, since
 * the bare constructor loads no saved entries.
 */
package app.camera;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.MutableLiveData;

import app.analytics.CameraLog;

import compat.CharacteristicsWrapper;

import connection.BindingCallbacks;
import connection.RemoteClient;

import preview.PreviewImplementation;

import com.google.android.gms.common.ConnectionResult;

import services.ServiceClient;
import services.ServiceKey;
import services.ServiceManager;

import tasks.TaskRunnable;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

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

    public OperationQueue(SharedPreferences sharedPreferences, Executor executor) {
        this.active = false;
        this.handle = new ArrayDeque<>();
        this.source = sharedPreferences;
        // Preference key and item separator that create uses to read the stored queue.
        this.key = "topic_operation_queue";
        this.extra = ",";
        this.state = executor;
    }

    public OperationQueue(CameraInfoHolder cameraInfo, MutableLiveData liveData, PreviewImplementation previewImplementation) {
        this.active = false;
        this.source = cameraInfo;
        this.key = liveData;
        this.extra = previewImplementation;
        synchronized (this) {
            // An unset live data value reads as null
            Object value = liveData.getValue();
            this.state = (PreviewView.StreamState) value;
        }
    }

    public OperationQueue(BaseActivity activity, CharacteristicsWrapper characteristics, Executor taskManager) {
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
            if (!TextUtils.isEmpty(string) && string.contains((String) queue.extra)) {
                // The -1 limit keeps trailing empty pieces, which the emptiness check then drops,
                // so "a,b," yields a and b; a stored value with no comma, such as "a", is not
                // parsed at all.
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
     * Treats handle as a Future: cancel(false) lets a running task finish, and clearing handle
     * turns a second call into a no-op.
     */
    public final void cancelPending() {
        Object pending = this.handle;
        if (pending != null) {
            ((Future) pending).cancel(false);
            this.handle = null;
        }
    }

    /**
     * Posting moves forwardResult, which reads the manager's client map, onto the manager's
     * handler thread instead of the reporting thread.
     */
    @Override
    public final void onBindingReported(ConnectionResult outcome) {
        ((ServiceManager) this.handle).handler.post(() -> forwardResult(outcome));
    }

    public final boolean remove(String str) {
        synchronized ((ArrayDeque) this.handle) {
            // ArrayDeque.remove drops only the first matching entry; the follow-up task is
            // scheduled only when something was removed while active is false.
            boolean removed = ((ArrayDeque) this.handle).remove(str);
            if (removed && !this.active) {
                ((Executor) this.state).execute(new TaskRunnable(8, this));
            }
            return removed;
        }
    }

    public final void updateState(PreviewView.StreamState streamState) {
        synchronized (this) {
            // The compare and store happen under the lock, so two calls with STREAMING post it
            // once; only real changes reach the live data.
            if (((PreviewView.StreamState) this.state).equals(streamState)) {
                return;
            }
            this.state = streamState;
        }
        streamState.toString();
        CameraLog.debug("StreamStateObserver");
        ((MutableLiveData) this.key).postValue(streamState);
    }

    public final void forwardResult(ConnectionResult outcome) {
        // If no client is registered under this key, the result is dropped.
        ServiceClient client = (ServiceClient) ((ServiceManager) this.handle).clients.get((ServiceKey) this.key);
        if (client != null) {
            client.handleFailure(outcome);
        }
    }
}
