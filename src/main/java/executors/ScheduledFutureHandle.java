// Stand-in for the CameraX handler scheduled future (camera-core is not served).
package executors;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.atomic.AtomicReference;

public class ScheduledFutureHandle {
    /**
     * Starts as null until a completer is set; the atomic reference lets one thread set the
     * completer and another take it.
     */
    public final AtomicReference<CallbackToFutureAdapter.Completer<Object>> completerRef = new AtomicReference<>(null);
}
