/*
 * Static pass-throughs. Drawables are resolved through ContextCompat for the context's theme, and
 * the parent screen's intent is built by NavUtils from the activity's declared parent.
 */
package compat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

/** Drawables by id (ContextCompat) and the parent screen's intent (NavUtils). */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        // Returns a drawable for the resource id; the id must name a drawable resource.
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /** The intent of the screen's declared parent, or null when it has none. */
    public static Intent getExternalIntent(Activity activity) {
        return NavUtils.getParentActivityIntent(activity);
    }
}
