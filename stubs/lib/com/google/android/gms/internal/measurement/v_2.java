// Stand-in for a play-services-measurement internal (builds an event from a value; obfuscated,
// no public API). Only the members the app uses.
package com.google.android.gms.internal.measurement;

public interface v_2 {

    fa.o_2 a(n_2 value);
}
