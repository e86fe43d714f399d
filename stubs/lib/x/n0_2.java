// Stand-in for a CameraX internal interface (androidx.camera is not served) giving a value of type s_2.
package x;

public interface n0_2 {
    s_2 v();
}
