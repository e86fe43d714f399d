/*
 * Performs the map setup once the map reports itself ready. The received binder becomes a
 * GoogleMapProxy wrapped in an ApiClient, which is stored on the activity before anything reads
 * activity.map. The handler then starts the activity's ConnectionTask, applies a style read from
 * res/raw and sends UI-setting flags. It registers the info-window adapter, camera-idle and
 * info-window-click callbacks and the indoor listener, then moves the camera to the position held
 * in string resources. Each remote call turns RemoteException into RuntimeRemoteException, so one
 * failure stops the remaining steps and no reply is written.
 */
package app.map.gms;

import android.content.res.Resources;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import br.com.ralratro.mobitsplaza.ActivityTaskHandler;
import br.com.ralratro.mobitsplaza.PlantaGoogleMapsActivity;
import br.com.ralratro.mobitsplaza.PlantaMapsHolder;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.backnav.QrcodeHolder;

import binder.AtributoParticipacao;

import camerafactory.TextBuilder;

import cameraupdate.CameraMove;

import conexoes.ConnectionTask;

import mapapi.ApiClient;

import mapcallbacks.CameraIdleHolder;
import mapcallbacks.InfoWindowAdapterHolder;
import mapcallbacks.InfoWindowClickHolder;
import mapcallbacks.MapReadyHolder;

import mapdelegate.DialogClickListener;

import com.google.android.gms.maps.model.MapStyleOptions;

import session.SessionManager;

import streams.AnalyticsParams;

import text.Concat;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class OnMapReadyStub extends AtributoParticipacao {

    public OnMapReadyStub() {
        super(3, "com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        // Code 1 is the only transaction handled.
        if (i != 1) {
            return false;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        GoogleMapProxy referent;
        if (readStrongBinder == null) {
            referent = null;
        } else {
            // A proxy already living in this process is reused; a remote binder is wrapped in a
            // new GoogleMapProxy.
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
            if (queryLocalInterface instanceof GoogleMapProxy) {
                referent = (GoogleMapProxy) queryLocalInterface;
            } else {
                referent = new GoogleMapProxy(readStrongBinder);
            }
        }
        DialogClickListener.finishRead(parcel);
        MapReadyHolder readyHolder = (MapReadyHolder) this;
        ApiClient apiClient = new ApiClient(referent);
        PlantaGoogleMapsActivity plantaGoogleMapsActivity = (PlantaGoogleMapsActivity) readyHolder.activity;
        GoogleMapProxy api = (GoogleMapProxy) apiClient.delegate;
        try {
            Parcel data = api.obtainData();
            data.writeInt(1);
            // One-way call sending the int 1 under code 16; nothing is read back.
            api.transactOneway(data, 16);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        Log.e("PlantaGoogleMapsActivity", "onMapReady");
        // This must happen before the callbacks are registered, because the camera-idle and indoor
        // handlers read activity.map, as does the camera move at the end.
        plantaGoogleMapsActivity.map = apiClient;
        plantaGoogleMapsActivity.showProgressDialog();
        plantaGoogleMapsActivity.connectionRequest = new ConnectionTask(plantaGoogleMapsActivity, SessionManager.of(plantaGoogleMapsActivity), 7);
        // The request is kept on the activity in connectionRequest and started here; pisoIndex is
        // then reset to 0 on every map-ready call.
        plantaGoogleMapsActivity.connectionRequest.start();
        plantaGoogleMapsActivity.pisoIndex = 0;

        // Map style JSON is read from res/raw
        InputStream inputStream = plantaGoogleMapsActivity.getResources().openRawResource(R.raw.map_style);
        MapStyleOptions mapStyle;

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            try {
                int read;
                // Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes three
                // passes of 1024, 1024 and 452 bytes.
                while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                }
            } finally {
                // Both streams are closed even if reading throws. The collected bytes stay
                // readable afterwards, since closing a ByteArrayOutputStream has no effect.
                AnalyticsParams.closeQuietly(inputStream);
                AnalyticsParams.closeQuietly(byteArrayOutputStream);
            }

            // The bytes are decoded as UTF-8; an unsupported-encoding error is an IOException and
            // lands in the catch below.
            mapStyle = new MapStyleOptions(new String(byteArrayOutputStream.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            // Any read failure surfaces as Resources.NotFoundException carrying the original
            // exception text.
            throw new Resources.NotFoundException(Concat.join("Failed to read resource 2131886080: ", e.toString()));
        }

        try {
            Parcel styleData = api.obtainData();
            DialogClickListener.writeParcelable(styleData, mapStyle);
            // Unlike the one-way calls, this waits for a reply; its int is read and discarded
            // before recycling.
            Parcel styleReply = api.transact(styleData, 91);
            styleReply.readInt();
            styleReply.recycle();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        // Each of the five settings calls fetches the UI settings again and sends one int one-way:
        // 0 for codes 16, 6, 18 and 3, then 1 for code 4.
        QrcodeHolder uiSettings1 = apiClient.getSettings();
        // getClass() only makes a null settings holder throw NullPointerException before the cast
        // below.
        uiSettings1.getClass();

        try {
            UiSettingsProxy settingsProxy1 = (UiSettingsProxy) uiSettings1.delegate;
            Parcel settingsData1 = settingsProxy1.obtainData();
            settingsData1.writeInt(0);
            settingsProxy1.transactOneway(settingsData1, 16);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        QrcodeHolder uiSettings2 = apiClient.getSettings();
        uiSettings2.getClass();

        try {
            UiSettingsProxy settingsProxy2 = (UiSettingsProxy) uiSettings2.delegate;
            Parcel settingsData2 = settingsProxy2.obtainData();
            settingsData2.writeInt(0);
            settingsProxy2.transactOneway(settingsData2, 6);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        QrcodeHolder uiSettings3 = apiClient.getSettings();
        uiSettings3.getClass();

        try {
            UiSettingsProxy settingsProxy3 = (UiSettingsProxy) uiSettings3.delegate;
            Parcel settingsData3 = settingsProxy3.obtainData();
            settingsData3.writeInt(0);
            settingsProxy3.transactOneway(settingsData3, 18);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        QrcodeHolder uiSettings4 = apiClient.getSettings();
        uiSettings4.getClass();

        try {
            UiSettingsProxy settingsProxy4 = (UiSettingsProxy) uiSettings4.delegate;
            Parcel settingsData4 = settingsProxy4.obtainData();
            settingsData4.writeInt(0);
            settingsProxy4.transactOneway(settingsData4, 3);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        QrcodeHolder uiSettings5 = apiClient.getSettings();
        uiSettings5.getClass();

        try {
            UiSettingsProxy settingsProxy5 = (UiSettingsProxy) uiSettings5.delegate;
            Parcel settingsData5 = settingsProxy5.obtainData();
            settingsData5.writeInt(1);
            settingsProxy5.transactOneway(settingsData5, 4);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        try {
            api = (GoogleMapProxy) apiClient.delegate;
            Parcel data = api.obtainData();
            data.writeInt(1);
            // One-way call sending 1 under code 41.
            api.transactOneway(data, 41);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        try {
            api = (GoogleMapProxy) apiClient.delegate;
            Parcel data = api.obtainData();
            data.writeInt(1);
            // Two-way call sending 1 under code 20; the returned int is read and ignored.
            Parcel reply = api.transact(data, 20);
            reply.readInt();
            reply.recycle();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        // Each callback gets its own PlantaMapsHolder around the same activity, so they share the
        // activity's fields rather than any holder state.
        PlantaMapsHolder adapterMapsHolder = new PlantaMapsHolder(plantaGoogleMapsActivity);

        try {
            api = (GoogleMapProxy) apiClient.delegate;

            InfoWindowAdapterHolder infoWindowAdapterHolder = new InfoWindowAdapterHolder(adapterMapsHolder);
            Parcel data = api.obtainData();
            // The holder itself is written as the binder, so the map's later info-window calls
            // reach InfoWindowAdapterStub.onTransact in this process.
            DialogClickListener.writeBinder(data, infoWindowAdapterHolder);
            api.transactOneway(data, 33);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        // The activity becomes the target and the ApiClient the payload; OnCameraIdleStub reads
        // camera positions through that payload.
        ActivityTaskHandler cameraIdleTaskHandler = new ActivityTaskHandler(plantaGoogleMapsActivity, 2, apiClient);

        try {
            api = (GoogleMapProxy) apiClient.delegate;

            CameraIdleHolder cameraIdleHolder = new CameraIdleHolder(cameraIdleTaskHandler);
            Parcel data = api.obtainData();
            DialogClickListener.writeBinder(data, cameraIdleHolder);
            api.transactOneway(data, 99);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        PlantaMapsHolder mapsHolder = new PlantaMapsHolder(plantaGoogleMapsActivity);

        try {
            api = (GoogleMapProxy) apiClient.delegate;
            InfoWindowClickHolder infoWindowClickHolder = new InfoWindowClickHolder(mapsHolder);
            Parcel data = api.obtainData();
            DialogClickListener.writeBinder(data, infoWindowClickHolder);
            // Registers the info-window-click holder, whose calls reach OnInfoWindowClickStub.
            api.transactOneway(data, 32);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        // The indoor listener is registered through ApiClient rather than by a direct transaction
        // here.
        apiClient.setIndoorListener(new PlantaMapsHolder(plantaGoogleMapsActivity));

        // Start centred on the mall's coordinates
        LatLng shoppingPosition = new LatLng(Double.parseDouble(plantaGoogleMapsActivity.getString(R.string.latitude_shopping)), Double.parseDouble(plantaGoogleMapsActivity.getString(R.string.longitude_shopping)));
        // activity.map holds the same ApiClient assigned earlier. The coordinates just parsed must
        // be numeric strings; otherwise NumberFormatException has already aborted setup.
        apiClient = (ApiClient) plantaGoogleMapsActivity.map;
        CameraMove cameraMove = TextBuilder.forLatLng(shoppingPosition);
        apiClient.getClass();

        try {
            api = (GoogleMapProxy) apiClient.delegate;
            IObjectWrapper wrapper = (IObjectWrapper) cameraMove.wrapper;
            Parcel data = api.obtainData();
            DialogClickListener.writeBinder(data, wrapper);
            // The camera move built by TextBuilder.forLatLng is sent one-way as its wrapper
            // binder.
            api.transactOneway(data, 4);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        // Reached only when every step above succeeded.
        parcel2.writeNoException();
        return true;
    }
}
