// Stand-in for the play-services-maps listener stub into which R8 inlined the app's PlantaMapsHolder listener:
// the stub's calls reach mapsHolder.
package mapcallbacks;

import app.map.gms.OnInfoWindowClickStub;
import br.com.ralratro.mobitsplaza.PlantaMapsHolder;

public final class InfoWindowClickHolder extends OnInfoWindowClickStub {
    public final PlantaMapsHolder mapsHolder;

    public InfoWindowClickHolder(PlantaMapsHolder mapsHolder) {
        this.mapsHolder = mapsHolder;
    }
}
