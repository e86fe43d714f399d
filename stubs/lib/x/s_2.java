// Stand-in for a CameraX internal value type (androidx.camera is not served).
package x;

public class s_2 {
}
