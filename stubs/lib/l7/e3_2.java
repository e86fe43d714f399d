// Stand-in for a play-services-measurement internal (the measurement service holder; obfuscated, no public API).
// Only the members the app uses.
package l7;

public class e3_2 {

    public final Config P = new Config();
    public final u2_2 Q = new u2_2();
    public final j2 R = new j2();
    public final y3_2 Y = new y3_2();
    public boolean enabled = true;

    public boolean h() {
        return enabled;
    }

    public static void j(Object component) {
        check(component);
    }

    public static void k(Object component) {
        check(component);
    }

    public static void l(Object component) {
        check(component);
    }

    /**
     * Only null fails here; the measurement library also throws for a component not yet
     * initialized.
     */
    private static void check(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static final class Config {

        public boolean t(String appId, z1_2.Flag flag) {
            return flag.defaultValue;
        }
    }
}
