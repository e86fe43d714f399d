// Stand-in for a CameraX camera2-compat internal (androidx.camera is not served): the session
// configuration (`a`) and its output configurations (`b`).
package s;

import android.hardware.camera2.params.SessionConfiguration;

import java.util.List;

public final class h_2 {

    public final SessionConfiguration a;
    public final List b;

    public h_2(SessionConfiguration configuration, List outputs) {
        this.a = configuration;
        this.b = outputs;
    }
}
