// Stand-in for a play-services-measurement internal (feature flags; obfuscated, no public API).
// Only the members the app uses.
package l7;

public final class z1_2 {

    public static final Flag d0 = new Flag("measurement.sessionid.enable_client_session_id", true);
    public static final Flag h0 = new Flag("measurement.sfmc.client", true);

    public static final class Flag {

        public final String name;
        public final boolean defaultValue;

        public Flag(String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }
    }
}
