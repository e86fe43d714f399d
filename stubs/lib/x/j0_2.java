// Stand-in for a CameraX internal (androidx.camera is not served): its shared default value L.
package x;

public final class j0_2 {
    public static final s_2 L = new s_2();

    private j0_2() {
    }
}
