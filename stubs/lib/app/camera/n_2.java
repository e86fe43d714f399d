// Stand-in for the R8 helper of CameraX's CaptureSession.State (androidx.camera is not served): the state is
// kept unboxed as ordinal + 1; d gives the ordinal and f the name.
package app.camera;

public final class n_2 {

    private static final String[] NAMES = {"UNINITIALIZED", "INITIALIZED", "GET_SURFACE", "OPENING", "OPENED",
            "CLOSED", "RELEASING", "RELEASED"};

    private n_2() {
    }

    public static int d(int state) {
        return state - 1;
    }

    public static String f(int state) {
        return NAMES[state - 1];
    }
}
