/*
 * Opens the store detail screen when a store marker's info window is tapped. The marker binder is
 * read and matched in the activity's storeMarkers. For a store, an intent carrying it under "loja"
 * with "veioDaPlanta" set to true is started. Other markers are ignored but still get a success
 * reply.
 */
package app.map.gms;

import android.content.Intent;
import android.os.Parcel;

import app.model.Loja;

import binder.AtributoParticipacao;

import br.com.ralratro.mobitsplaza.LojaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.PlantaGoogleMapsActivity;

import mapcallbacks.InfoWindowClickHolder;

import mapdelegate.DialogClickListener;
import mapdelegate.MarkerDelegate;
import mapdelegate.MarkerDelegateStub;

import mapobject.MarkerHandle;

public abstract class OnInfoWindowClickStub extends AtributoParticipacao {

    public OnInfoWindowClickStub() {
        super(3, "com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        if (i != 1) {
            return false;
        }
        MarkerDelegate delegate = MarkerDelegateStub.asMarkerDelegate(parcel.readStrongBinder());
        DialogClickListener.finishRead(parcel);
        InfoWindowClickHolder holder = (InfoWindowClickHolder) this;
        MarkerHandle marker = new MarkerHandle(delegate);
        PlantaGoogleMapsActivity plantaGoogleMapsActivity = holder.mapsHolder.activity;
        Loja loja = (Loja) plantaGoogleMapsActivity.storeMarkers.get(marker);
        if (loja != null) {
            // The target class is the runtime class of whatever the application's apiClient
            // resolves for LojaActivity.
            Intent intent = new Intent(plantaGoogleMapsActivity.getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(LojaActivity.class).getClass());
            intent.putExtra("loja", loja);
            intent.putExtra("veioDaPlanta", true);
            plantaGoogleMapsActivity.startActivity(intent);
        }
        parcel2.writeNoException();
        return true;
    }
}
