/*
 * Filters a camera list down to the cameras facing one direction, keeping the input order.
 */
package selection;

import config.CameraDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses cameras by the direction their lens faces (a CameraCharacteristics.LENS_FACING value);
 * null accepts every camera.
 */
public final class CameraSelection {

    public final Integer lensFacing;

    public CameraSelection(Integer lensFacing) {
        this.lensFacing = lensFacing;
    }

    public Integer lensFacing() {
        return lensFacing;
    }

    /**
     * The cameras that match, in the given order; IllegalArgumentException when none does.
     */
    public List filter(List cameras) {
        ArrayList result = new ArrayList<>();
        for (Object camera : cameras) {
            // Values are compared with equals, so boxed integers match by value; every element
            // must be a CameraDescriptor or the cast throws.
            if (lensFacing == null || lensFacing.equals(((CameraDescriptor) camera).getLensFacing())) {
                result.add(camera);
            }
        }
        // An empty input list also ends here with the exception.
        if (result.isEmpty()) {
            throw new IllegalArgumentException("No available camera can be found.");
        }
        return result;
    }
}
