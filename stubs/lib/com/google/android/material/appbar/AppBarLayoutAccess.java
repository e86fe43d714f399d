// Stand-in for a Material Components package-private member (AppBarLayout.onWindowInsetChanged, no public API)
// that an R8 copy of AppBarLayout's insets listener in the app calls.
package com.google.android.material.appbar;

import androidx.core.view.WindowInsetsCompat;

public final class AppBarLayoutAccess {

    private AppBarLayoutAccess() {
    }

    public static WindowInsetsCompat onWindowInsetChanged(AppBarLayout layout, WindowInsetsCompat insets) {
        return layout.onWindowInsetChanged(insets);
    }
}
