// Stand-in for CameraX (androidx.camera is not served): the camera bindToLifecycle returns.
package androidx.camera.core;

public interface Camera {
}
