// Stand-in for an androidx.core internal (package-private FontRequestWorker.TypefaceResult, no public API):
// the typeface of a font request and its status (0 = success). Only the members the app uses.
package a1;

import android.graphics.Typeface;

public final class d_2 {

    public final Typeface a;
    public final int b;

    public d_2(Typeface typeface, int status) {
        this.a = typeface;
        this.b = status;
    }
}
