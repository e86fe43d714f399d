// Stand-in for a play-services-measurement internal (flag holder; obfuscated, no public API).
// Only the members the app uses.
package com.google.android.gms.internal.measurement;

public final class l7_2 {

    public static final l7_2 K = new l7_2();

    public final Flags J = new Flags();

    /**
     * Always gives true, unlike the measurement library, whose flag is read from remote settings.
     */
    public static final class Flags {

        public boolean a() {
            return true;
        }
    }
}
