/*
 * Wraps the system camera service. from() fetches the service once, and getCharacteristics casts
 * it to CameraManager for each lookup. A platform CameraAccessException is rethrown wrapped in
 * CameraAccessExceptionCompat, so callers handle only the compat type.
 */
package compat;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import platform.ManagerImpl;

/**
 * The system CameraManager, with access errors reported as CameraAccessExceptionCompat.
 */
public final class CameraManagerWrapper {

    public final ManagerImpl impl;

    public CameraManagerWrapper(ManagerImpl impl) {
        this.impl = impl;
    }

    public static CameraManagerWrapper from(Context context) {
        // ManagerImpl keeps the service object unchanged, and each call to from creates a new
        // wrapper.
        return new CameraManagerWrapper(new ManagerImpl(context.getSystemService(Context.CAMERA_SERVICE)));
    }

    public CharacteristicsWrapper getCharacteristics(String cameraId) throws CameraAccessExceptionCompat {
        try {
            // impl.service must be a CameraManager, or this cast throws ClassCastException.
            return new CharacteristicsWrapper(((CameraManager) impl.service).getCameraCharacteristics(cameraId));
        } catch (CameraAccessException e) {
            // The platform exception becomes the compat one, so nothing else needs to catch
            // CameraAccessException.
            throw new CameraAccessExceptionCompat(e);
        }
    }
}
