// Stand-in for the R8 lambda of androidx.core ResourcesCompat.FontCallback.callbackSuccessAsync (library internal):
// kind 17 hands the retrieved typeface to the callback.
package g;

import android.graphics.Typeface;

import app.analytics.FontRequestCallback;

public final class n0_2 implements Runnable {
    private final Object target;
    private final int kind;
    private final Object value;

    public n0_2(Object target, int kind, Object value) {
        this.target = target;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 17) {
            ((FontRequestCallback) target).onTypefaceApplied((Typeface) value);
        }
    }
}
