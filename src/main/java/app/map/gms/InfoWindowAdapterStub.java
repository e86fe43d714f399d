/*
 * Serves the map's binder calls that ask for an info-window view for a marker. Code 1 reads the
 * marker binder and looks the marker up in the activity's storeMarkers, then in markerStores. A
 * match fills one cached TextView with a name and background; an unknown marker gets a wrapped
 * null. Code 2 only checks that the marker is non-null and answers with a wrapped null. The stub
 * casts itself to InfoWindowAdapterHolder, so it works only when the running object is that
 * holder.
 */
package app.map.gms;

import android.os.Parcel;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Loja;
import app.model.MarkerData;

import binder.AtributoParticipacao;

import br.com.ralratro.mobitsplaza.PlantaGoogleMapsActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.gms.common.internal.Preconditions;

import util.StringUtils;

import mapcallbacks.InfoWindowAdapterHolder;

import mapdelegate.DialogClickListener;
import mapdelegate.MarkerDelegate;
import mapdelegate.MarkerDelegateStub;

import mapobject.MarkerHandle;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public abstract class InfoWindowAdapterStub extends AtributoParticipacao {

    public InfoWindowAdapterStub() {
        super(3, "com.google.android.gms.maps.internal.IInfoWindowAdapter");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        TextView textView;
        IObjectWrapper objectWrapper;
        if (i == 1) {
            MarkerDelegate delegate = MarkerDelegateStub.asMarkerDelegate(parcel.readStrongBinder());
            DialogClickListener.finishRead(parcel);
            InfoWindowAdapterHolder adapterHolder = (InfoWindowAdapterHolder) this;
            MarkerHandle marker = new MarkerHandle(delegate);
            PlantaGoogleMapsActivity plantaGoogleMapsActivity = adapterHolder.mapsHolder.activity;
            // The view is inflated once and cached in nomePiso, so every marker reuses the same
            // TextView. A throwaway LinearLayout with attachToRoot false supplies layout params
            // without giving the view a parent.
            if (plantaGoogleMapsActivity.nomePiso == null) {
                plantaGoogleMapsActivity.nomePiso = (TextView) plantaGoogleMapsActivity.getLayoutInflater().inflate(R.layout.info_window_mapa, new LinearLayout(plantaGoogleMapsActivity.getApplicationContext()), false);
            }
            // Store markers take priority: a marker found in storeMarkers shows the store name and
            // never reaches the markerStores lookup.
            Loja loja = (Loja) plantaGoogleMapsActivity.storeMarkers.get(marker);
            if (loja != null) {
                plantaGoogleMapsActivity.nomePiso.setText(loja.nome);
                // Highlighted stores use fundo_loja_100, all others fundo_loja_50.
                if (loja.highlighted) {
                    plantaGoogleMapsActivity.nomePiso.setBackgroundResource(R.drawable.fundo_loja_100);
                } else {
                    plantaGoogleMapsActivity.nomePiso.setBackgroundResource(R.drawable.fundo_loja_50);
                }
                textView = plantaGoogleMapsActivity.nomePiso;
            } else {
                MarkerData markerData = (MarkerData) plantaGoogleMapsActivity.markerStores.get(marker);
                if (markerData != null) {
                    // Both the label and the background are derived from the marker type through
                    // StringUtils.
                    plantaGoogleMapsActivity.nomePiso.setText(StringUtils.nameOf(markerData.type));
                    plantaGoogleMapsActivity.nomePiso.setBackgroundResource(StringUtils.backgroundOf(markerData.type));
                    textView = plantaGoogleMapsActivity.nomePiso;
                } else {
                    textView = null;
                }
            }
            objectWrapper = ObjectWrapper.wrap(textView);
        } else if (i != 2) {
            return false;
        } else {
            MarkerDelegate delegate2 = MarkerDelegateStub.asMarkerDelegate(parcel.readStrongBinder());
            DialogClickListener.finishRead(parcel);
            InfoWindowAdapterHolder adapterHolder = (InfoWindowAdapterHolder) this;
            Preconditions.checkNotNull(delegate2);
            // getClass() here only makes a null mapsHolder throw NullPointerException; its result
            // is discarded.
            adapterHolder.mapsHolder.getClass();
            objectWrapper = ObjectWrapper.wrap(null);
        }
        // The no-exception header must come before the result, because the caller reads the header
        // before the binder.
        parcel2.writeNoException();
        DialogClickListener.writeBinder(parcel2, objectWrapper);
        return true;
    }
}
