/*
 * Re-registers the geofences with GeofenceHelper on any broadcast it receives; the intent's action
 * is never checked.
 */
package br.com.ralratro.mobitsplaza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.backnav.GeofenceHelper;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        new GeofenceHelper(29).registerGeofences(context);
    }
}
