/*
 * Its onFailure only logs the task's exception with its stack trace under the "geofence" tag; it
 * neither retries nor reports the failure anywhere else.
 */
package app.backnav;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listener of GeofenceHelper tasks; kind 18 is the geofence registration.
 */
public class TaskFailureListener implements OnFailureListener {
    public final int kind;
    public final Object owner;

    public TaskFailureListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        Log.e("geofence", "Geofences not added", e);
    }
}
