// Stand-in for a CameraX internal (camera-core is not served).
package camera;

import camerax.CaptureRequest;

public interface CameraController {
    /**
     * Receives each CaptureRequest that is submitted for handling.
     */
    void handleRequest(CaptureRequest request);
}
