/*
 * Reads a future's outcome once and passes it to a callback. A value goes to onResult. A wrapped
 * execution failure goes to onFailure as its cause, and any other exception goes there unchanged.
 * Run it only after the future completes, because get() blocks until then.
 */
package callbacks;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

/** Hands a completed future's value (or its failure) to a callback. */
public final class CallbackRunner implements Runnable {

    public final ListenableFuture future;
    public final FutureCallback callback;

    public CallbackRunner(ListenableFuture future, FutureCallback callback) {
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object value;
        try {
            value = future.get();
        } catch (ExecutionException e) {
            // The ExecutionException wrapper is dropped, so callers see the task's own exception.
            callback.onFailure(e.getCause());
            return;
        } catch (Exception e) {
            // This covers cancellation and interruption, which have no cause to unwrap.
            callback.onFailure(e);
            return;
        }
        callback.onResult(value);
    }
}
