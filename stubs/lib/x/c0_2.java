// Stand-in for CameraX's ImageReaderProxy (androidx.camera is not served): only the members the app implements.
package x;

import android.view.Surface;

import androidx.camera.core.ImageProxy;

import java.util.concurrent.Executor;

public interface c0_2 extends AutoCloseable {
    /** acquireNextImage */
    ImageProxy x();

    /** acquireLatestImage */
    ImageProxy t();

    @Override
    void close();

    /** clearOnImageAvailableListener */
    void C();

    /** setOnImageAvailableListener */
    void D(b0_2 listener, Executor executor);

    /** getSurface */
    Surface l();
}
