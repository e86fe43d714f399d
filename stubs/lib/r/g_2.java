// Stand-in for a CameraX camera2-compat internal (androidx.camera is not served): a session state
// callback that forwards every event to the wrapped callback on the given executor.
package r;

import android.hardware.camera2.CameraCaptureSession;

import java.util.concurrent.Executor;

/**
 * onCaptureQueueEmpty and onSurfacePrepared keep empty platform defaults here; CameraX's wrapper
 * forwards them to its callback too.
 */
public final class g_2 extends CameraCaptureSession.StateCallback {

    public final Executor a;
    public final CameraCaptureSession.StateCallback b;

    public g_2(Executor executor, CameraCaptureSession.StateCallback callback) {
        this.a = executor;
        this.b = callback;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        a.execute(() -> b.onConfigured(session));
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        a.execute(() -> b.onConfigureFailed(session));
    }

    @Override
    public void onReady(CameraCaptureSession session) {
        a.execute(() -> b.onReady(session));
    }

    @Override
    public void onActive(CameraCaptureSession session) {
        a.execute(() -> b.onActive(session));
    }

    @Override
    public void onClosed(CameraCaptureSession session) {
        a.execute(() -> b.onClosed(session));
    }
}
