// Stand-in for a play-services-measurement internal (settings reader holding the app context;
// obfuscated, no public API). Only the members the app uses.
package com.google.android.gms.internal.measurement;

public class i3_2 {

    public Object K;

    public i3_2(Object context) {
        this.K = context;
    }
}
