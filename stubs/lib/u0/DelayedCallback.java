// Stand-in for the R8 lambda of androidx.core ResourcesCompat.FontCallback.callbackFailAsync (library internal):
// kind 0 reports the failure reason to the callback.
package u0;

import app.analytics.FontRequestCallback;

public final class DelayedCallback implements Runnable {
    private final int reason;
    private final int kind;
    private final FontRequestCallback callback;

    public DelayedCallback(int reason, int kind, FontRequestCallback callback) {
        this.reason = reason;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (kind == 0) {
            callback.onSplitFailed(reason);
        }
    }
}
