package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;

import f7.sa_2;

/**
 * Dialog button handler for PlantaGoogleMapsActivity. Mode 1 shows loading and starts a new
 * request kept in conexao, and every other mode closes the activity.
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
            case 0:
                plantaGoogleMapsActivity.finish();
                break;
            case 1:
                plantaGoogleMapsActivity.mostrarCarregamento();
                plantaGoogleMapsActivity.conexao = new h4.b_2(plantaGoogleMapsActivity, sa_2.j(plantaGoogleMapsActivity), 7);
                plantaGoogleMapsActivity.conexao.n();
                break;
            default:
                plantaGoogleMapsActivity.finish();
                break;
        }
    }
}
