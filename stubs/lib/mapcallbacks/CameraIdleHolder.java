// Stand-in for the play-services-maps camera-idle listener stub into which R8 inlined the app's listener (an
// ActivityTaskHandler holding the screen and its map).
package mapcallbacks;

import app.map.gms.OnCameraIdleStub;
import br.com.ralratro.mobitsplaza.ActivityTaskHandler;

public final class CameraIdleHolder extends OnCameraIdleStub {
    public final ActivityTaskHandler taskHandler;

    public CameraIdleHolder(ActivityTaskHandler taskHandler) {
        this.taskHandler = taskHandler;
    }
}
