/*
 * A single static check that runs before a camera lookup. It reads the lens direction of at most
 * one camera through the wrapper, and CameraAccessExceptionCompat from that read reaches the
 * caller.
 */
package app.analytics;

import android.hardware.camera2.CameraCharacteristics;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import compat.CameraManagerWrapper;

import java.util.List;

/**
 * Spares opening a camera that can't match the wanted lens: when ids "0" and "1" both exist and
 * follow the usual layout ("0" at the back, "1" at the front), asking for the back camera skips
 * "1" and asking for the front one skips "0". Only the camera expected to match is queried. Null
 * when nothing is skipped.
 */
public final class AnalyticsTracker {

    public static String skippedCameraId(CameraManagerWrapper cameraManager, Integer lensFacing, List<String> cameraIds)
            throws CameraAccessExceptionCompat {
        // Both ids must be present; for example, ids ["0", "2"] return null without querying
        // anything.
        if (lensFacing == null || !cameraIds.contains("0") || !cameraIds.contains("1")) {
            return null;
        }
        if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
            // Example: when the back camera is wanted and "0" reports LENS_FACING_BACK, "1" is
            // returned; when "0" reports front or nothing, the result is null.
            Integer facing = cameraManager.getCharacteristics("0").get(CameraCharacteristics.LENS_FACING);
            return facing != null && facing == CameraCharacteristics.LENS_FACING_BACK ? "1" : null;
        }
        if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
            Integer facing = cameraManager.getCharacteristics("1").get(CameraCharacteristics.LENS_FACING);
            return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT ? "0" : null;
        }
        // Any other facing value, such as an external camera, skips nothing.
        return null;
    }
}
