// Stand-in for an R8-merged lambda class placed in androidx.activity (own code merged with library lambdas; no public API).
package androidx.activity;

import app.dispatch.DispatchTask;
import tasks.TaskResult;

/** Holds one target (K) and, as a Runnable, delivers what a DispatchTask computed off the main thread. */
public final class i_2 implements Runnable {

    public final int kind;
    public final Object K;

    public i_2(int kind, Object target) {
        this.kind = kind;
        this.K = target;
    }

    @Override
    public void run() {
        DispatchTask task = (DispatchTask) K;
        switch (kind) {
            case 18: {
                // m_arg 0 = fetched, else task.error holds the failure.
                TaskResult request = (TaskResult) task.m_owner;
                if (request.listener != null) {
                    if (task.m_arg == 0) {
                        request.listener.onSucesso(request);
                    } else {
                        request.erro = request.error;
                        request.listener.onErro(request);
                    }
                }
                break;
            }
            case 27:
            case 28:
                // The job's answer goes to its reply callback on this (the job's) Handler.
                ((android.support.v4.media.c_2) task.m_owner).d.accept(task.m_arg);
                break;
            default:
                // 26: ConexaoResultado.execute() started the request, which answers its listener itself.
                break;
        }
    }
}
