/*
 * Takes geofence broadcasts and passes them to GeofenceWorker through WorkManager instead of
 * handling them here. The event's error code, transition and error flag are packed into the work
 * input under keys that GeofenceWorker.doWork reads back by the same names.
 */
package br.com.ralratro.mobitsplaza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.location.GeofencingEvent;

import br.com.ralratro.mobitsplaza.services.GeofenceWorker;

import java.util.Collections;
import java.util.HashMap;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // null when the intent carries neither a geofence list nor an error code
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // An intent with no geofence data is logged and dropped, so no work is queued for it.
        if (geofencingEvent == null) {
            Log.e("geofence", "geofencingEvent esta null");
            return;
        }
        int errorCode = geofencingEvent.getErrorCode();
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        boolean hasError = geofencingEvent.hasError();
        // Holds Integer and Boolean values, which Data accepts; doWork falls back to defaults for
        // any key it cannot read.
        HashMap keyValueMap = new HashMap();
        keyValueMap.put("geofencing_event_error_code", errorCode);
        keyValueMap.put("geofencing_event_transition", geofenceTransition);
        keyValueMap.put("geofencing_event_has_error", hasError);

        OneTimeWorkRequest.Builder requestBuilder =
                new OneTimeWorkRequest.Builder(GeofenceWorker.class);
        Data inputData = new Data.Builder().putAll(keyValueMap).build();
        requestBuilder.setInputData(inputData);
        OneTimeWorkRequest workRequest = requestBuilder.build();
        WorkManager.getInstance(context)
                .enqueue(Collections.singletonList(workRequest));
    }
}
