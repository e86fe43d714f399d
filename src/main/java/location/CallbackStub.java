/*
 * Plain Binder that keeps the TaskSource it was built with; no transaction handling is added here.
 */
package location;

import android.os.Binder;

import tasks.TaskSource;

/** Binder the location manager calls back when the geofences were added (callback variant). */
public class CallbackStub extends Binder {

    public final TaskSource source;

    public CallbackStub(TaskSource source) {
        this.source = source;
    }
}
