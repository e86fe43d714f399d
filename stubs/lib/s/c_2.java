// Stand-in for a CameraX camera2-compat internal (androidx.camera is not served): an output
// configuration; `a` is its implementation (b() = physical camera id, c() = surface).
package s;

import android.view.Surface;

public final class c_2 {

    public final Impl a;

    public c_2(Surface surface) {
        this.a = new Impl(surface);
    }

    public static final class Impl {

        public final Surface surface;
        public String physicalCameraId;

        Impl(Surface surface) {
            this.surface = surface;
        }

        public String b() {
            return physicalCameraId;
        }

        public Surface c() {
            return surface;
        }
    }
}
