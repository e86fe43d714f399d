/*
 * Immutable bundle: all six references are set once by the constructor and never reassigned, so
 * one instance describes one camera id for its whole life. The class does no work and checks none
 * of its arguments, so a null passed in stays null in the field.
 */
package app.camera;

import android.os.Handler;

import compat.CameraManagerWrapper;

import config.StateRegistry;

import java.util.concurrent.Executor;

/**
 * A camera handed out by CameraRegistry: what it needs to be opened (the camera service, its id
 * and characteristics, the shared camera state, and where camera work runs).
 */
public final class ParticiparTask {

    public final CameraManagerWrapper cameraManager;
    public final String cameraId;
    public final CameraInfoHolder cameraInfo;
    public final StateRegistry stateRegistry;
    public final Executor executor;
    public final Handler handler;

    public ParticiparTask(CameraManagerWrapper cameraManager, String cameraId, CameraInfoHolder cameraInfo,
            StateRegistry stateRegistry, Executor executor, Handler handler) {
        this.cameraManager = cameraManager;
        this.cameraId = cameraId;
        this.cameraInfo = cameraInfo;
        this.stateRegistry = stateRegistry;
        this.executor = executor;
        this.handler = handler;
    }
}
