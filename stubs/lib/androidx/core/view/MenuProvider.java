// Stand-in for androidx.core's MenuProvider (core 1.7+): the core versions that have it bring
// resources Debian's aapt can't link (android:lStar), so the build keeps core 1.6.0 and this
// interface, with the member the app calls.
package androidx.core.view;

import android.view.MenuItem;

public interface MenuProvider {

    boolean onMenuItemSelected(MenuItem menuItem);
}
