// Stand-in for CameraX SurfaceRequest.Result (camera-core is not served).
package capture;

import android.view.Surface;

public class SurfaceResult {
    /**
     * Both fields are final, so a result never changes once built.
     */
    public final int resultCode;
    public final Surface surface;

    public SurfaceResult(int resultCode, Surface surface) {
        this.resultCode = resultCode;
        this.surface = surface;
    }
}
