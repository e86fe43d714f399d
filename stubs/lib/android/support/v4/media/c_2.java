// Stand-in for an R8-merged class placed in this package (a background job answered on a Handler; no public API).
package android.support.v4.media;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;

public class c_2 {

    /** The job, run off the main thread. */
    public final Callable<Integer> job;
    /** Receives the job's result. */
    public final Consumer<Integer> d;
    /** The Handler (android.os.Handler) the result is posted to. */
    public final Object e;

    public c_2(Callable<Integer> job, Consumer<Integer> reply, Object handler) {
        this.job = job;
        this.d = reply;
        this.e = handler;
    }

    /** Runs the job and gives its result. */
    public int c() {
        try {
            return job.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
