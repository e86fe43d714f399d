/*
 * Static pass-throughs to ContextCompat. The three permission methods are identical aliases, each
 * returning PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. getColor resolves the color
 * against the context's theme where the platform supports that.
 */
package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Context resources and permission checks (androidx ContextCompat). */
public final class DrawableCache {
    /** Shared lock object of the resource helpers. */
    public static final Object LOCK = new Object();

    private DrawableCache() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkPermission(Context context, String permission) {
        // Same result as checkSelfPermission; it only delegates.
        return checkSelfPermission(context, permission);
    }

    public static int verificarPermissao(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
