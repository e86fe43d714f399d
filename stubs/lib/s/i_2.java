// Stand-in for a CameraX camera2-compat internal (androidx.camera is not served): a session
// configuration; a() is the input (reprocessing) configuration, null for regular sessions.
package s;

public final class i_2 {

    public final h_2 a;
    public Object input;

    public i_2(h_2 impl) {
        this.a = impl;
    }

    public Object a() {
        return input;
    }
}
