// Stand-in for CameraX (androidx.camera is not served): what a camera is bound to (preview, analysis).
package androidx.camera.core;

public abstract class UseCase {
}
