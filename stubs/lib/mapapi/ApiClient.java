// Stand-in for the app's R8 copy of play-services-maps' GoogleMap that keeps its binder delegate in view (GoogleMap's
// own delegate field is private): it is a GoogleMap over the same delegate, plus the raw calls the copies make.
package mapapi;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.GoogleMapDelegateAccess;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.backnav.QrcodeHolder;
import app.map.gms.UiSettingsProxy;
import binder.ProxyBase;
import br.com.ralratro.mobitsplaza.PlantaMapsHolder;
import mapcallbacks.IndoorStateHolder;
import mapdelegate.DialogClickListener;

public final class ApiClient extends GoogleMap {
    public final Object delegate;
    private QrcodeHolder settings;

    public ApiClient(ProxyBase delegate) {
        super(GoogleMapDelegateAccess.asInterface(delegate.asBinder()));
        this.delegate = delegate;
    }

    /** The UI settings of the map (fetched once); their delegate is a UiSettingsProxy. */
    public QrcodeHolder getSettings() {
        try {
            if (settings == null) {
                ProxyBase api = (ProxyBase) delegate;
                Parcel reply = api.transact(api.obtainData(), 25);
                IBinder binder = reply.readStrongBinder();
                reply.recycle();
                settings = new QrcodeHolder(null);
                settings.delegate = binder == null ? null : new UiSettingsProxy(binder);
            }
            return settings;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /** Registers the indoor listener; null removes it. */
    public void setIndoorListener(PlantaMapsHolder listener) {
        try {
            ProxyBase api = (ProxyBase) delegate;
            Parcel data = api.obtainData();
            DialogClickListener.writeBinder(data, listener == null ? null : new IndoorStateHolder(listener));
            api.transactOneway(data, 45);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
