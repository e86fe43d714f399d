/*
 * Click listener for the two send-type buttons of TipoEnvioNotasActivity: kind 0 sets usesScanner
 * to true and any other kind sets it to false, then both call checkCameraPermissionAndLaunch with
 * that flag.
 */
package br.com.ralratro.mobitsplaza;

import android.view.View;

public final class TipoEnvioNotasClickListener implements View.OnClickListener {
    public final int kind;
    public final TipoEnvioNotasActivity activity;

    public TipoEnvioNotasClickListener(TipoEnvioNotasActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // The choice is stored in the activity field as well as passed along, so it can
                // still be read there later.
                activity.usesScanner = true;
                activity.checkCameraPermissionAndLaunch(activity.usesScanner);
                break;

            default:
                activity.usesScanner = false;
                activity.checkCameraPermissionAndLaunch(activity.usesScanner);
        }
    }
}
