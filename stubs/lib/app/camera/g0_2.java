// Stand-in for CameraX's CaptureSession (androidx.camera is not served): a is its lock, l its state (unboxed,
// ordinal + 1; see n_2), e.K its session opener, b() closes it.
package app.camera;

public class g0_2 {

    public final Object a = new Object();
    public int l = 1;
    public final Opener e = new Opener();

    /** finishClose: the session becomes RELEASED. */
    public void b() {
        l = 8;
    }

    public static final class Opener {
        public Object K = new x0_2();
    }
}
