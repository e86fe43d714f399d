// Stand-in for a play-services-measurement internal (stored measurement state; obfuscated, no public API).
// Only the members the app uses.
package l7;

public class u2_2 {

    public final r2_2 Q = new r2_2();
    public final r2_2 R = new r2_2();
    public final r2_2 S = new r2_2();
    public final BooleanValue T = new BooleanValue();
    public final r2_2 W = new r2_2();
    public final StringValue b0 = new StringValue();
    // Session timeout in milliseconds (30 minutes).
    public long sessionTimeout = 1800000L;

    // True when the last activity (W) is older than the session timeout.
    public boolean u(long now) {
        return now - W.a() > sessionTimeout;
    }

    public static final class BooleanValue {

        public boolean value;

        public void a(boolean v) {
            this.value = v;
        }

        public boolean b() {
            return value;
        }
    }

    public static final class StringValue {

        public String value;

        public String f() {
            return value;
        }
    }
}
