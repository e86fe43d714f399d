// Stand-in for a CameraX camera2-compat internal (androidx.camera is not served; the compat handler of
// a camera device). StoreHandler (kind 2, never built by the app) only null-checks it.
package r;

public class q_2 {
}
