/*
 * A static pass-through. The request code is returned unchanged with the answer, so the activity
 * can tell its requests apart.
 */
package compat;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Runtime permission requests (androidx ActivityCompat); the answer comes to the activity's onRequestPermissionsResult. */
public final class PermissionRequester {

    private PermissionRequester() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
