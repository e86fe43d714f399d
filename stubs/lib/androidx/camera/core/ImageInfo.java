// Stand-in for CameraX (androidx.camera is not served): data of one frame (its rotation).
package androidx.camera.core;

public interface ImageInfo {

    int getRotationDegrees();
}
