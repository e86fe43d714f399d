// Stand-in for the play-services-maps map-ready callback stub into which R8 inlined the app's callback (the map
// screen).
package mapcallbacks;

import app.map.gms.OnMapReadyStub;

public final class MapReadyHolder extends OnMapReadyStub {
    public final Object activity;

    public MapReadyHolder(Object activity) {
        this.activity = activity;
    }
}
