/*
 * Holds two final references set once, so a single instance can be handed to every camera
 * component that needs the executor or the camera thread's handler.
 */
package config;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Where the camera code runs: the executor for camera work and the handler of the camera thread.
 */
public final class CameraConfig {

    public final Executor executor;
    public final Handler handler;

    public CameraConfig(Executor executor, Handler handler) {
        this.executor = executor;
        this.handler = handler;
    }
}
