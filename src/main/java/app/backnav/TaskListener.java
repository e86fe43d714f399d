/*
 * When a Void task succeeds, it writes one info line under the "geofence" tag; the result carries
 * no data.
 */
package app.backnav;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Success listener of GeofenceHelper tasks; kind 18 is the geofence registration.
 */
public class TaskListener implements OnSuccessListener<Void> {
    public final int kind;
    public final Object owner;

    public TaskListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onSuccess(Void result) {
        Log.i("geofence", "Geofences added");
    }
}
