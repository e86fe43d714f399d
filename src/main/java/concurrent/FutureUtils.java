/*
 * Wraps a ListenableFuture in a new future that copies its outcome. Values are copied as they are,
 * and failures are unwrapped from ExecutionException.
 */
package concurrent;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

/** Future helpers. */
public final class FutureUtils {

    // A future with the input's outcome; cancelling it does not cancel the input.
    public static ListenableFuture nonCancellable(ListenableFuture input) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            // Runnable::run runs the listener on the thread that completes the input, or right
            // away if the input is already done.
            input.addListener(() -> {
                try {
                    // The input is complete when the listener runs, so get() returns at once.
                    completer.set(input.get());
                } catch (ExecutionException e) {
                    completer.setException(e.getCause());
                } catch (Exception e) {
                    // A cancelled input reaches this branch, so the new future fails with the
                    // CancellationException rather than being cancelled.
                    completer.setException(e);
                }
            }, Runnable::run);
            // This string only labels the future in its toString and debug output.
            return "nonCancellable";
        });
    }
}
