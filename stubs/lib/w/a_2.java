// Stand-in for CameraX's AndroidImageProxy (androidx.camera is not served): an ImageProxy over a media Image.
package w;

import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

public final class a_2 implements ImageProxy {

    private final Image image;

    public a_2(Image image) {
        this.image = image;
    }

    @Override
    public void close() {
        image.close();
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public ImageInfo getImageInfo() {
        // Returns 0 regardless of the image; CameraX's info carries the image's timestamp.
        return () -> 0;
    }

    @Override
    public Image getImage() {
        return image;
    }
}
