// Stand-in for a CameraX capture request (camera-core is not served).
package camerax;

/**
 * Holds no data; an instance is passed only as the request itself.
 */
public class CaptureRequest {
}
