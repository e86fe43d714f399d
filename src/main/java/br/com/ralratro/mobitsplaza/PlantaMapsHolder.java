package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.IndoorBuilding;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import app.model.Loja;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import modelo.Servico;
import util.StringUtils;

/**
 * Map listeners of PlantaGoogleMapsActivity: the info window label of store and service markers,
 * opening a store from its info window, keeping the camera on the plan (zoom 17.5 or closer, target
 * inside the floor bounds, markers redrawn when the zoom crosses 19.5) and activating the indoor
 * level of the current floor once the building is focused.
 */
public final class PlantaMapsHolder implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnCameraIdleListener, GoogleMap.OnIndoorStateChangeListener {
    public final PlantaGoogleMapsActivity activity;

    public PlantaMapsHolder(PlantaGoogleMapsActivity plantaGoogleMapsActivity) {
        this.activity = plantaGoogleMapsActivity;
    }

    /**
     * A single label view is inflated once and reused for every marker; store markers take
     * precedence over service markers, and a marker in neither map gets the default window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        if (activity.nomePiso == null) {
            activity.nomePiso = (TextView) activity.getLayoutInflater().inflate(R.layout.info_window_mapa, new LinearLayout(activity.getApplicationContext()), false);
        }
        Loja loja = activity.storeMarkers.get(marker);
        if (loja != null) {
            activity.nomePiso.setText(loja.nome);
            if (loja.highlighted) {
                activity.nomePiso.setBackgroundResource(R.drawable.fundo_loja_100);
            } else {
                activity.nomePiso.setBackgroundResource(R.drawable.fundo_loja_50);
            }
            return activity.nomePiso;
        }
        Servico servico = activity.markerStores.get(marker);
        if (servico != null) {
            activity.nomePiso.setText(StringUtils.nameOf(servico.tipo));
            activity.nomePiso.setBackgroundResource(StringUtils.backgroundOf(servico.tipo));
            return activity.nomePiso;
        }
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /** Markers with no store entry are ignored. */
    @Override
    public void onInfoWindowClick(Marker marker) {
        Loja loja = activity.storeMarkers.get(marker);
        if (loja != null) {
            Intent intent = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(LojaActivity.class).getClass());
            intent.putExtra("loja", loja);
            intent.putExtra("veioDaPlanta", true);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCameraIdle() {
        CameraPosition position = activity.map.getCameraPosition();

        // Zoom is kept at 17.5 or closer; 0 means no change is needed (a NaN zoom too).
        float minZoom = 17.5F;
        if (!(position.zoom < 17.5F)) {
            minZoom = 0.0F;
        }

        // Target is clamped into the floor bounds, each axis to the corner values; null means it
        // is already inside.
        LatLngBounds bounds = activity.bounds;
        LatLng target = position.target;
        LatLng clamped = null;
        if (bounds != null && !bounds.contains(target)) {
            double latitude = Math.max(bounds.southwest.latitude, Math.min(target.latitude, bounds.northeast.latitude));
            double longitude = Math.max(bounds.southwest.longitude, Math.min(target.longitude, bounds.northeast.longitude));
            clamped = new LatLng(latitude, longitude);
        }

        // A new camera is sent only when the zoom or target changed; tilt and bearing are kept.
        if (minZoom != 0.0F || clamped != null) {
            float newZoom = minZoom == 0.0F ? position.zoom : minZoom;
            LatLng newTarget = clamped != null ? clamped : target;
            activity.map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(newTarget, newZoom, position.tilt, position.bearing)));
        }

        // Markers are redrawn when the zoom crosses 19.5 (store names show from 19.5 on).
        if (activity.cameraPosition != null) {
            CameraPosition current = activity.map.getCameraPosition();
            if (current.zoom >= 19.5F && activity.cameraPosition.zoom < 19.5F) {
                activity.cameraPosition = current;
                activity.redrawMarkers();
            } else if (current.zoom < 19.5F && activity.cameraPosition.zoom >= 19.5F) {
                activity.cameraPosition = current;
                activity.redrawMarkers();
            }
        }

        // Always recorded, so the next stop compares against this one.
        activity.cameraPosition = activity.map.getCameraPosition();
    }

    /** Activation needs both the building and the floors; the listener is then removed. */
    @Override
    public void onIndoorBuildingFocused() {
        activity.indoorBuilding = activity.map.getFocusedBuilding();
        Log.e("PlantaGoogleMapsActivity", "onIndoorBuildingFocused " + activity.indoorBuilding);
        if (activity.indoorBuilding != null && activity.floors != null) {
            activity.activateIndoorLevel();
            activity.map.setOnIndoorStateChangeListener(null);
        }
    }

    @Override
    public void onIndoorLevelActivated(IndoorBuilding building) {
        activity.indoorBuilding = activity.map.getFocusedBuilding();
        Log.e("PlantaGoogleMapsActivity", "onIndoorLevelActivated: " + activity.indoorBuilding);
        // Any open dialog is closed first and is shown again only when activation goes ahead.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (activity.indoorBuilding != null && activity.floors != null) {
            activity.showProgressDialog();
            activity.activateIndoorLevel();
            activity.map.setOnIndoorStateChangeListener(null);
        }
    }
}
