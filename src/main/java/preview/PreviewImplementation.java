package preview;

/**
 * How a preview view shows the camera stream (a SurfaceView or a TextureView).
 */
public abstract class PreviewImplementation {
}
