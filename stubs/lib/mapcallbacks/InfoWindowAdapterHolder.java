// Stand-in for the play-services-maps listener stub into which R8 inlined the app's PlantaMapsHolder listener:
// the stub's calls reach mapsHolder.
package mapcallbacks;

import app.map.gms.InfoWindowAdapterStub;
import br.com.ralratro.mobitsplaza.PlantaMapsHolder;

public final class InfoWindowAdapterHolder extends InfoWindowAdapterStub {
    public final PlantaMapsHolder mapsHolder;

    public InfoWindowAdapterHolder(PlantaMapsHolder mapsHolder) {
        this.mapsHolder = mapsHolder;
    }
}
