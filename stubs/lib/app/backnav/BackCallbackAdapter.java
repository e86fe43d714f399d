// Stand-in for the R8 lambda of androidx.activity OnBackPressedDispatcher.Api33Impl.createOnBackInvokedCallback
// (library internal): runs the given action on back.
package app.backnav;

import android.window.OnBackInvokedCallback;

public final class BackCallbackAdapter implements OnBackInvokedCallback {
    private final Runnable onBackInvoked;

    public BackCallbackAdapter(Runnable onBackInvoked) {
        this.onBackInvoked = onBackInvoked;
    }

    @Override
    public void onBackInvoked() {
        onBackInvoked.run();
    }
}
