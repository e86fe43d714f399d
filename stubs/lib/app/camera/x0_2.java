// Stand-in for CameraX's SynchronizedCaptureSession opener (androidx.camera is not served).
package app.camera;

public class x0_2 {

    public boolean stopped;

    /** Stops the opener: later open requests fail. */
    public boolean stop() {
        boolean wasRunning = !stopped;
        stopped = true;
        return wasRunning;
    }
}
