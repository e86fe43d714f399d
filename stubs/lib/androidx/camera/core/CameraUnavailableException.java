// Stand-in for CameraX (androidx.camera is not served): a camera that can't be used, with the reason code.
package androidx.camera.core;

public class CameraUnavailableException extends Exception {

    /**
     * The reason code is dropped in this stub, unlike CameraX, whose getReason returns it.
     */
    public CameraUnavailableException(int reason, Throwable cause) {
        super(cause);
    }
}
