package br.com.ralratro.mobitsplaza.receivers;

import a7.j_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.util.Log;

import androidx.activity.result.i_2;

import br.com.ralratro.mobitsplaza.services.GeofenceWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import q2.g_2;
import q2.t_2;
import q2.u_2;

import r2.e0_2;

/**
 * Turns a geofence intent into a small set of key/value pairs and hands the rest of the work to
 * GeofenceWorker.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        i_2 geofencingEvent;
        if (intent == null) {
            geofencingEvent = null;
        } else {
            int gmsErrorCode = intent.getIntExtra("gms_error_code", -1);
            int transition = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
            // A transition value other than -1, 1, 2 or 4 is treated as absent and stored as -1.
            if (transition != -1 && transition != 1 && transition != 2 && transition != 4) {
                transition = -1;
            }

            // Each list element is a marshalled Parcel byte array. The parcel is rewound to
            // position 0 before it is read and recycled afterwards.
            ArrayList serializedGeofences = (ArrayList) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
            ArrayList geofences = null;
            if (serializedGeofences != null) {
                geofences = new ArrayList(serializedGeofences.size());
                int size = serializedGeofences.size();
                for (int i = 0; i < size; i++) {
                    byte[] bytes = (byte[]) serializedGeofences.get(i);
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(bytes, 0, bytes.length);
                    parcel.setDataPosition(0);
                    geofences.add(j_2.CREATOR.createFromParcel(parcel));
                    parcel.recycle();
                }
            }
            Location location = (Location) intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
            // An intent with no geofence list and no error code gives no event, so the receiver
            // logs and stops.
            if (geofences == null && gmsErrorCode == -1) {
                geofencingEvent = null;
            } else {
                geofencingEvent = new i_2(gmsErrorCode, transition, geofences, location);
            }
        }

        if (geofencingEvent == null) {
            Log.e("geofence", "geofencingEvent esta null");
            return;
        }
        int errorCode = geofencingEvent.J;
        int geofenceTransition = geofencingEvent.K;
        boolean hasError = errorCode != -1;
        // Only the error code, the transition and the error flag reach the worker. The geofences
        // and the triggering location are dropped here.
        HashMap keyValueMap = new HashMap();
        keyValueMap.put("geofencing_event_error_code", errorCode);
        keyValueMap.put("geofencing_event_transition", geofenceTransition);
        keyValueMap.put("geofencing_event_has_error", hasError);

        t_2 requestBuilder =
                new t_2(GeofenceWorker.class);
        g_2 inputData = new g_2(keyValueMap);
        g_2.b(inputData);
        requestBuilder.b.e = inputData;
        u_2 workRequest = requestBuilder.a();
        e0_2.c(context)
                .a(Collections.singletonList(workRequest)).a();
    }
}
