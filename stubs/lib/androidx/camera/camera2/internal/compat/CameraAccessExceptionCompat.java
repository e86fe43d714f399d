// Stand-in for CameraX (androidx.camera is not served): the camera2 access error with its reason.
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraAccessException;

public class CameraAccessExceptionCompat extends Exception {

    private final int reason;

    public CameraAccessExceptionCompat(CameraAccessException cause) {
        super(cause);
        this.reason = cause.getReason();
    }

    public final int getReason() {
        return reason;
    }
}
