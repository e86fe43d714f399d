/*
 * Keeps the map camera inside allowed limits each time the camera comes to rest, and triggers
 * marker redraws at a zoom threshold. The running object is a CameraIdleHolder whose taskHandler
 * carries the activity as target and an ApiClient as payload. A zoom below 17.5 is raised and a
 * target outside activity.bounds is clamped. Only when either changes is the new position turned
 * into an update by TextBuilder.cameraFactory and sent to the map. Crossing zoom 19.5 relative to
 * the saved position then redraws markers.
 */
package app.map.gms;

import android.os.Parcel;
import android.os.RemoteException;

import br.com.ralratro.mobitsplaza.ActivityTaskHandler;
import br.com.ralratro.mobitsplaza.PlantaGoogleMapsActivity;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import binder.AtributoParticipacao;
import binder.ProxyBase;

import camerafactory.TextBuilder;

import com.google.android.gms.common.internal.Preconditions;

import mapapi.ApiClient;

import mapcallbacks.CameraIdleHolder;

import mapdelegate.DialogClickListener;

import com.google.android.gms.dynamic.IObjectWrapper;

public abstract class OnCameraIdleStub extends AtributoParticipacao {

    public OnCameraIdleStub() {
        super(3, "com.google.android.gms.maps.internal.IOnCameraIdleListener");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        // Code 1 is the only call handled; any other returns false with no reply written.
        if (i != 1) {
            return false;
        }
        CameraIdleHolder cameraIdleHolder = (CameraIdleHolder) this;
        ActivityTaskHandler activityTaskHandler = cameraIdleHolder.taskHandler;
        PlantaGoogleMapsActivity plantaGoogleMapsActivity = (PlantaGoogleMapsActivity) activityTaskHandler.target;
        CameraPosition position = ((ApiClient) activityTaskHandler.payload).getCameraPosition();
        plantaGoogleMapsActivity.getClass();

        // Zoom is kept at 17.5 or closer; 0 means no change is needed
        float zoom = position.zoom;
        float minZoom = 17.5F;
        // Example: zoom 16 gives minZoom 17.5, and zoom 18 gives 0. A NaN zoom also gives 0,
        // because the comparison is negated.
        if (!(zoom < 17.5F)) {
            minZoom = 0.0F;
        }

        // Target is clamped into the allowed bounds; null means it is already inside
        LatLngBounds bounds = plantaGoogleMapsActivity.bounds;
        LatLng target = position.target;
        LatLng clamped;
        // Without bounds no clamping happens at all.
        if (bounds != null) {
            // A null target throws here with this message before any comparison.
            Preconditions.checkNotNull(target, "point must not be null.");
            LatLng southwest = bounds.southwest;
            double south = southwest.latitude;
            double latitude = target.latitude;
            double longitude = target.longitude;
            boolean inside;
            if (south <= latitude) {
                LatLng northeast = bounds.northeast;
                if (latitude <= northeast.latitude) {
                    double west = southwest.longitude;
                    double east = northeast.longitude;
                    // Latitude is checked inclusively against south and north. When west exceeds
                    // east, the longitude range wraps across ±180: with west 170 and east -170,
                    // both 175 and -175 count as inside.
                    if (west <= east) {
                        inside = west <= longitude && longitude <= east;
                    } else {
                        inside = west <= longitude || longitude <= east;
                    }
                } else {
                    inside = false;
                }
            } else {
                inside = false;
            }
            if (!inside) {
                LatLngBounds limits = plantaGoogleMapsActivity.bounds;
                LatLng maxCorner = limits.northeast;
                LatLng minCorner = limits.southwest;
                double maxLatitude = maxCorner.latitude;
                // Each axis is clamped on its own to the corner values. Example: with bounds
                // latitude 10 to 11 and longitude 20 to 21, target (12, 19.5) becomes (11, 20).
                if (!(latitude > maxLatitude)) {
                    double minLatitude = minCorner.latitude;
                    if (latitude < minLatitude) {
                        latitude = minLatitude;
                    }
                } else {
                    latitude = maxLatitude;
                }
                double maxLongitude = maxCorner.longitude;
                if (longitude > maxLongitude) {
                    longitude = maxLongitude;
                } else {
                    double minLongitude = minCorner.longitude;
                    if (longitude < minLongitude) {
                        longitude = minLongitude;
                    }
                }
                clamped = new LatLng(latitude, longitude);
            } else {
                clamped = null;
            }
        } else {
            clamped = null;
        }

        if (minZoom != 0.0F || clamped != null) {
            // Whatever was not corrected keeps its current value, and tilt and bearing always
            // carry over. For example, zoom 18 with an outside target keeps zoom 18.
            float newZoom = minZoom == 0.0F ? position.zoom : minZoom;
            LatLng newTarget = clamped != null ? clamped : target;
            CameraPosition cameraPosition = new CameraPosition(newTarget, newZoom, position.tilt, position.bearing);
            IObjectWrapper cameraUpdate;
            try {
                ProxyBase factory = TextBuilder.cameraFactory;
                // The factory must be set up before the first idle event; otherwise this throws
                // with the given message.
                Preconditions.checkNotNull(factory, "CameraUpdateFactory is not initialized");
                Parcel data = factory.obtainData();
                DialogClickListener.writeParcelable(data, cameraPosition);
                // This is a two-way call: the reply carries the update's binder, which is read
                // before the parcel is recycled.
                Parcel reply = factory.transact(data, 7);
                cameraUpdate = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                Preconditions.checkNotNull(cameraUpdate);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            ApiClient apiClient = (ApiClient) plantaGoogleMapsActivity.map;
            apiClient.getClass();

            try {
                GoogleMapProxy api = (GoogleMapProxy) apiClient.delegate;
                Parcel data = api.obtainData();
                DialogClickListener.writeBinder(data, cameraUpdate);
                // One-way call, so there is no reply parcel to read.
                api.transactOneway(data, 5);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        // Markers are redrawn when the zoom crosses 19.5
        if (plantaGoogleMapsActivity.cameraPosition != null) {
            CameraPosition current = ((ApiClient) activityTaskHandler.payload).getCameraPosition();
            float currentZoom = current.zoom;
            // Markers are redrawn only on a crossing: a saved zoom of 19.0 with a current zoom of
            // 19.6 redraws, while 19.6 followed by 20 does not.
            if (currentZoom >= 19.5F && plantaGoogleMapsActivity.cameraPosition.zoom < 19.5F) {
                plantaGoogleMapsActivity.cameraPosition = current;
                plantaGoogleMapsActivity.redrawMarkers();
            } else if (currentZoom < 19.5F && plantaGoogleMapsActivity.cameraPosition.zoom >= 19.5F) {
                plantaGoogleMapsActivity.cameraPosition = current;
                plantaGoogleMapsActivity.redrawMarkers();
            }
        }

        // The position is saved on every idle, including the first, when no saved position existed
        // and the threshold check was skipped. The next crossing test therefore compares against
        // this idle's zoom.
        plantaGoogleMapsActivity.cameraPosition = ((ApiClient) activityTaskHandler.payload).getCameraPosition();
        parcel2.writeNoException();
        return true;
    }
}
