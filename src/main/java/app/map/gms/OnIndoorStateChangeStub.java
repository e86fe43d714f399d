/*
 * Reacts to indoor-map callbacks until the activity can show its floors. The running object is an
 * IndoorStateHolder that reaches the activity through mapsHolder. Code 1 takes no arguments, and
 * code 2 carries a building delegate binder. Both reread the focused building from activity.map.
 * Once both a building and floors are present, they activate the indoor level and clear the
 * listener by setting it to null.
 */
package app.map.gms;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Log;

import binder.AtributoParticipacao;

import br.com.ralratro.mobitsplaza.PlantaGoogleMapsActivity;

import com.google.android.gms.common.internal.Preconditions;

import mapcallbacks.IndoorStateHolder;

import mapdelegate.DialogClickListener;
import mapdelegate.IndoorBuildingDelegate;
import mapdelegate.IndoorBuildingProxy;

public abstract class OnIndoorStateChangeStub extends AtributoParticipacao {

    public OnIndoorStateChangeStub() {
        super(3, "com.google.android.gms.maps.internal.IOnIndoorStateChangeListener");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        if (i == 1) {
            // Building focused: no arguments are read from the parcel
            IndoorStateHolder holder = (IndoorStateHolder) this;
            PlantaGoogleMapsActivity plantaGoogleMapsActivity = holder.mapsHolder.activity;
            plantaGoogleMapsActivity.indoorBuilding = plantaGoogleMapsActivity.map.getFocusedBuilding();
            Log.e("PlantaGoogleMapsActivity", "onIndoorBuildingFocused " + plantaGoogleMapsActivity.indoorBuilding);
            if (plantaGoogleMapsActivity.indoorBuilding != null && plantaGoogleMapsActivity.floors != null) {
                plantaGoogleMapsActivity.activateIndoorLevel();
                // Clearing the listener stops later focus or level events from activating the
                // level again.
                plantaGoogleMapsActivity.map.setOnIndoorStateChangeListener(null);
            }
        } else if (i == 2) {
            IBinder readStrongBinder2 = parcel.readStrongBinder();
            IndoorBuildingDelegate delegate;
            if (readStrongBinder2 == null) {
                delegate = null;
            } else {
                // An object in the same process is used directly when it implements
                // IndoorBuildingDelegate; otherwise the binder is wrapped in a proxy.
                IInterface queryLocalInterface = readStrongBinder2.queryLocalInterface("com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
                delegate = queryLocalInterface instanceof IndoorBuildingDelegate
                        ? (IndoorBuildingDelegate) queryLocalInterface
                        : new IndoorBuildingProxy(readStrongBinder2);
            }
            DialogClickListener.finishRead(parcel);
            IndoorStateHolder holder = (IndoorStateHolder) this;
            // A null delegate throws here, before any activity field is changed.
            Preconditions.checkNotNull(delegate, "delegate");
            PlantaGoogleMapsActivity plantaGoogleMapsActivity2 = holder.mapsHolder.activity;
            plantaGoogleMapsActivity2.indoorBuilding = plantaGoogleMapsActivity2.map.getFocusedBuilding();
            Log.e("PlantaGoogleMapsActivity", "onIndoorLevelActivated: " + plantaGoogleMapsActivity2.indoorBuilding);
            // Any dialog still showing is dismissed; it is shown again just before level
            // activation.
            if (plantaGoogleMapsActivity2.progressDialog.isShowing()) {
                plantaGoogleMapsActivity2.progressDialog.dismiss();
            }
            if (plantaGoogleMapsActivity2.indoorBuilding != null && plantaGoogleMapsActivity2.floors != null) {
                plantaGoogleMapsActivity2.showProgressDialog();
                plantaGoogleMapsActivity2.activateIndoorLevel();
                plantaGoogleMapsActivity2.map.setOnIndoorStateChangeListener(null);
            }
        } else {
            return false;
        }
        // Both handled codes reach this point, so each gets an empty success reply.
        parcel2.writeNoException();
        return true;
    }
}
