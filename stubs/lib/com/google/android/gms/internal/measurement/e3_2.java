// Stand-in for a play-services-measurement internal (observer of the Google services settings provider;
// obfuscated, no public API): a change marks the cache in f3_2 as stale.
package com.google.android.gms.internal.measurement;

import android.database.ContentObserver;

public final class e3_2 extends ContentObserver {

    public e3_2(int kind) {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        f3_2.d.set(true);
    }
}
