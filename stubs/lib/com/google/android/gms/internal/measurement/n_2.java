// Stand-in for a play-services-measurement internal (an event value; obfuscated, no public API).
package com.google.android.gms.internal.measurement;

public class n_2 {
}
