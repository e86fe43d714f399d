// Stand-in for a play-services-measurement internal (the upload service; obfuscated, no public API).
// Only the members the app uses.
package l7;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

import java.util.ArrayList;

public class a5_2 {

    public ArrayList g0;
    public ArrayList h0;
    public u2_2 R = new u2_2();
    public h_2 L = new h_2();
    public n2_2 K = new n2_2();
    public j2 logger = new j2();
    public long i0;
    public long X;
    public boolean c0;
    public boolean pendingUploads;

    public static void I(Object component) {
        if (component == null) {
            throw new IllegalStateException("Upload component not created");
        }
    }

    public Clock a() {
        return DefaultClock.getInstance();
    }

    public h_2 b() {
        return L;
    }

    public j2 f() {
        return logger;
    }

    public void g() {
    }

    public boolean G() {
        return pendingUploads;
    }

    public void t() {
    }

    public void D() {
    }

    public void A() {
    }
}
