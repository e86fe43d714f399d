// Stand-in for CameraX's ImageReader listener adapter (androidx.camera is not served): tells the callback, on
// its executor, that the reader has an image.
package w;

import android.media.ImageReader;

import java.util.concurrent.Executor;

import x.b0_2;
import x.c0_2;

public final class b_2 implements ImageReader.OnImageAvailableListener {

    private final c0_2 reader;
    private final Executor executor;
    private final b0_2 callback;

    public b_2(c0_2 reader, Executor executor, b0_2 callback) {
        this.reader = reader;
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        executor.execute(() -> callback.a(reader));
    }
}
