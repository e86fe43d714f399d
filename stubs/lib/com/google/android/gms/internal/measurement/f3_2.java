// Stand-in for a play-services-measurement internal (cache of the Google services settings provider;
// obfuscated, no public API). Only the members the app uses.
package com.google.android.gms.internal.measurement;

import android.net.Uri;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class f3_2 {

    public static final Uri a = Uri.parse("content://com.google.android.gsf.gservices");
    // Set by the observer when the provider changed: the caches are cleared on the next read.
    public static final AtomicBoolean d = new AtomicBoolean();
    public static HashMap e;
    public static final HashMap f = new HashMap();
    public static final HashMap g = new HashMap();
    public static final HashMap h = new HashMap();
    public static final HashMap i = new HashMap();
    public static Object j;
    public static String[] k = new String[0];
}
