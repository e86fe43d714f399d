// Stand-in for CameraX's ImageReaderProxy.OnImageAvailableListener (androidx.camera is not served).
package x;

public interface b0_2 {
    void a(c0_2 reader);
}
