// Stand-in for a Firebase Crashlytics internal (crash report controller; obfuscated, no public API):
// on settings it runs the pending report work on the given executor. Only the members the app uses.
package g9;

import java.util.concurrent.Executor;

public class k_2 {

    public final Reports m = new Reports();
    public final Signal q_3 = new Signal();

    public static void b(k_2 controller) {
        if (controller == null) {
            throw new NullPointerException("controller");
        }
    }

    public static final class Reports {

        public final java.util.List<Runnable> pending = new java.util.ArrayList<>();

        public void g(Executor executor) {
            for (Runnable task : pending) {
                executor.execute(task);
            }
            pending.clear();
        }
    }

    public static final class Signal {

        public boolean done;
        public Object value;

        public void d(Object result) {
            this.value = result;
            this.done = true;
        }
    }
}
