package br.com.ralratro.mobitsplaza;

/**
 * Holds one fixed PlantaGoogleMapsActivity reference and has no behaviour of its own.
 */
public final class PlantaMapsHolder {
    public final PlantaGoogleMapsActivity activity;

    public PlantaMapsHolder(PlantaGoogleMapsActivity plantaGoogleMapsActivity) {
        this.activity = plantaGoogleMapsActivity;
    }
}
