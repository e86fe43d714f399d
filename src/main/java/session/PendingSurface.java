/*
 * Gives a camera output surface a future that completes when close() is called; the constructor
 * keeps the future's completer so that close() can later set the result to null.
 */
package session;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

/** A camera output surface; terminationFuture completes once the surface is closed. */
public abstract class PendingSurface {

    public final ListenableFuture terminationFuture;
    private CallbackToFutureAdapter.Completer terminationCompleter;

    protected PendingSurface() {
        // getFuture runs this lambda before returning, so terminationCompleter is already set when
        // the constructor ends; the returned string only labels the future.
        terminationFuture = CallbackToFutureAdapter.getFuture(completer -> {
            terminationCompleter = completer;
            return "PendingSurface-termination";
        });
    }

    public abstract android.view.Surface getSurface();

    public void close() {
        terminationCompleter.set(null);
    }
}
