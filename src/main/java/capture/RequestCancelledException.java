// Stand-in for CameraX SurfaceRequest.RequestCancelledException (camera-core is not served).
package capture;

/**
 * A checked exception with no message or cause of its own.
 */
public class RequestCancelledException extends Exception {
}
