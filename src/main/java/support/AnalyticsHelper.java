/*
 * Converts a CameraX compat camera-access error into CameraUnavailableException. It translates the
 * error's reason from a CameraAccessException constant into the small code
 * CameraUnavailableException takes. The original exception is kept as the cause, so its message
 * and stack trace stay available.
 */
package support;

import android.hardware.camera2.CameraAccessException;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.core.CameraUnavailableException;

/**
 * Turns a camera access error into CameraUnavailableException, keeping its reason (1 disabled, 2
 * disconnected, 3 error, 4 in use, 5 too many open; anything else 0, unknown).
 */
public final class AnalyticsHelper {

    public static CameraUnavailableException toUnavailableException(CameraAccessExceptionCompat e) {
        int reason;
        // Any reason code other than the five platform constants falls to 0, so that detail
        // survives only in the cause.
        switch (e.getReason()) {
            case CameraAccessException.CAMERA_DISABLED:
                reason = 1;
                break;
            case CameraAccessException.CAMERA_DISCONNECTED:
                reason = 2;
                break;
            case CameraAccessException.CAMERA_ERROR:
                reason = 3;
                break;
            case CameraAccessException.CAMERA_IN_USE:
                reason = 4;
                break;
            case CameraAccessException.MAX_CAMERAS_IN_USE:
                reason = 5;
                break;
            default:
                reason = 0;
                break;
        }
        return new CameraUnavailableException(reason, e);
    }
}
