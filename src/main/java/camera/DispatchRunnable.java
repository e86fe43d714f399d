// Stand-in for the lifecycle-service dispatch runnable (lifecycle-service is not on the class path).
package camera;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Hands one event to the registry; running it a second time does nothing.
 */
public class DispatchRunnable implements Runnable {
    private final LifecycleRegistry registry;
    private final Lifecycle.Event event;
    /**
     * False until the first run. From then on, later runs send nothing.
     */
    private boolean wasExecuted;

    public DispatchRunnable(LifecycleRegistry registry, Lifecycle.Event event) {
        this.registry = registry;
        this.event = event;
    }

    @Override
    public void run() {
        if (!wasExecuted) {
            // The flag is set only after this call returns, so if the call throws, a later run
            // tries again.
            registry.handleLifecycleEvent(event);
            wasExecuted = true;
        }
    }
}
