// Stand-in for CameraX (androidx.camera is not served): the preview use case. The stand-in camera
// sends no frames, so the surface provider is never asked for a surface.
package androidx.camera.core;

public final class Preview extends UseCase {

    private SurfaceProvider surfaceProvider;

    Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /**
     * This interface is empty in this stub, unlike CameraX's SurfaceProvider, which declares
     * onSurfaceRequested.
     */
    public interface SurfaceProvider {
    }

    public static final class Builder {

        public Preview build() {
            return new Preview();
        }
    }
}
