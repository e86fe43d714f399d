// Stand-in for a CameraX internal (androidx.camera is not served): the shared executor that runs
// each task at once on the calling thread. Only the members the app uses.
package z;

import java.util.concurrent.Executor;

public final class a_2 implements Executor {

    public static volatile a_2 K;

    public a_2(int kind) {
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
