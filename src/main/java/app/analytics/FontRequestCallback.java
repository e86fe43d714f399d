/*
 * Abstract callback whose two result methods return at once and move their work to the main
 * thread. Each posts a runnable to a Handler on the main Looper, and that runnable carries the
 * argument and this object. Subclasses supply the remaining abstract hooks.
 */
package app.analytics;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import u0.DelayedCallback;

public abstract class FontRequestCallback {
    /**
     * The int argument is ignored.
     */
    public FontRequestCallback(int i) {
    }

    public abstract boolean canMergeRun(androidx.concurrent.futures.AbstractResolvableFuture textRunContext, Object obj, Object obj2);

    public abstract boolean canMoveRun(androidx.concurrent.futures.AbstractResolvableFuture context, b3.g_2 span, b3.g_2 span2);

    public abstract boolean canSplitRun(androidx.concurrent.futures.AbstractResolvableFuture context, b3.c_2 range, b3.c_2 range2);

    public abstract void onRunFinished(b3.g_2 span, Thread thread);

    public void onRequestFailed(final int i) {
        new Handler(Looper.getMainLooper()).post(new DelayedCallback(i, 0, this));
    }

    public void onRequestSucceeded(final Typeface typeface) {
        new Handler(Looper.getMainLooper()).post(new g.n0_2(this, 17, typeface));
    }

    public abstract void onRunsMerged(b3.g_2 first, b3.g_2 second);

    public abstract void onSplitFailed(int i);

    public abstract void onTypefaceApplied(Typeface typeface);
}
