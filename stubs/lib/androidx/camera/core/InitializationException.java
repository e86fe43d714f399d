// Stand-in for CameraX (androidx.camera is not served): CameraX could not start.
package androidx.camera.core;

public class InitializationException extends Exception {

    public InitializationException(Throwable cause) {
        super(cause);
    }
}
