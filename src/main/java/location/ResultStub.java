/*
 * Plain Binder that keeps the TaskSource it was built with; no transaction handling is added here.
 */
package location;

import android.os.Binder;

import tasks.TaskSource;

/** Binder the location manager answers with a result status (older variant). */
public class ResultStub extends Binder {

    public final TaskSource source;

    public ResultStub(TaskSource source) {
        this.source = source;
    }
}
