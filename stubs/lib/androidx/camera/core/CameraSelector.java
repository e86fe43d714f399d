// Stand-in for CameraX (androidx.camera is not served): which camera to open, by lens facing (1 = back,
// as in CameraX).
package androidx.camera.core;

public final class CameraSelector {

    public static final CameraSelector DEFAULT_BACK_CAMERA = new Builder().requireLensFacing(1).build();

    /**
     * Keeps only the lens facing, unlike CameraX, whose selector holds a list of camera filters
     * that pick the camera.
     */
    private final int lensFacing;

    CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {

        private int lensFacing = -1;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
