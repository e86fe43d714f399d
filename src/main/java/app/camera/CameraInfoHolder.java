/*
 * Pairs a camera id with its characteristics wrapper and answers the CameraDescriptor lens query
 * from them.
 */
package app.camera;

import android.hardware.camera2.CameraCharacteristics;

import compat.CharacteristicsWrapper;

import config.CameraDescriptor;

/**
 * One camera as the registry lists it: its id and characteristics.
 */
public final class CameraInfoHolder implements CameraDescriptor {

    public final String cameraId;
    public final CharacteristicsWrapper characteristics;

    public CameraInfoHolder(String cameraId, CharacteristicsWrapper characteristics) {
        this.cameraId = cameraId;
        this.characteristics = characteristics;
    }

    @Override
    public Integer getLensFacing() {
        // Null when the characteristics report no facing; otherwise one of the
        // CameraCharacteristics.LENS_FACING_* values.
        return characteristics.get(CameraCharacteristics.LENS_FACING);
    }
}
