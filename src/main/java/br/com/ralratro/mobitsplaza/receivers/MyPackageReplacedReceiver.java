/*
 * On any broadcast, registers the geofences again through GeofenceHelper, the same call
 * BootReceiver makes; the intent is ignored.
 */
package br.com.ralratro.mobitsplaza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.backnav.GeofenceHelper;

public class MyPackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        new GeofenceHelper(29).registerGeofences(context);
    }

}
