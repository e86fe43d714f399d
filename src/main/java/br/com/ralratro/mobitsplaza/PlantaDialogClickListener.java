/*
 * Reacts to a button of a dialog on the floor plan screen according to the mode fixed at
 * construction, ignoring which button was pressed.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;

import conexoes.ConnectionTask;

import session.SessionManager;

/**
 * Dialog button handler for PlantaGoogleMapsActivity. Mode 1 shows loading and starts a new
 * request kept in connectionRequest, and every other mode closes the activity.
 */
public final class PlantaDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PlantaGoogleMapsActivity activity;

    public PlantaDialogClickListener(PlantaGoogleMapsActivity plantaGoogleMapsActivity, int mode) {
        this.mode = mode;
        this.activity = plantaGoogleMapsActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        PlantaGoogleMapsActivity plantaGoogleMapsActivity = this.activity;
        switch (this.mode) {
            // Mode 0 finishes the activity, just as the default branch does.
            case 0:
                plantaGoogleMapsActivity.finish();
                break;
            case 1:
                // Loading is shown before the request is built, so it is already visible while the
                // request runs.
                plantaGoogleMapsActivity.showProgressDialog();
                // The new request, built with the current session and a fixed argument, replaces
                // any earlier reference in connectionRequest; n() then starts it.
                plantaGoogleMapsActivity.connectionRequest = new ConnectionTask(plantaGoogleMapsActivity, SessionManager.getSession(plantaGoogleMapsActivity), 7);
                plantaGoogleMapsActivity.connectionRequest.n();
                break;
            default:
                plantaGoogleMapsActivity.finish();
                break;
        }
    }
}
