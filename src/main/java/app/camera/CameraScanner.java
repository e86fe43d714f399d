/*
 * Binds a CameraX preview and image analysis to the lifecycle of the screen that holds the
 * PreviewView. source supplies the context, cameraSelector, scanner and callback. analyze runs on
 * its own thread, records the frame size the screen sees and passes the frame to the scanner.
 * toPreview then uses that size to map barcode boxes onto the view. Calls go start, then stop or
 * start again as needed, and release last, because it closes the scanner and the executor.
 */
package app.camera;

import android.graphics.Rect;
import android.graphics.RectF;
import android.media.Image;
import android.util.Log;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.common.InputImage;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the camera in the PreviewView and hands every frame to the source's barcode scanner; what
 * it finds goes to the source's callback (on the main thread). start binds the camera to the
 * screen that holds the PreviewView, stop unbinds it, release also closes the scanner.
 */
public final class CameraScanner {

    public final CameraSource source;
    public final PreviewView previewView;
    /**
     * One thread means frames are analysed one at a time, in order; release shuts it down.
     */
    public final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();
    /**
     * Null until the provider future completes, which is why stop checks for it.
     */
    public ProcessCameraProvider cameraProvider;
    /**
     * Size of the last analysed frame as the screen sees it (width and height swapped for a frame
     * rotated by 90 or 270 degrees), so callbacks can map a barcode's box onto the PreviewView.
     */
    public int imageWidth;
    public int imageHeight;

    public CameraScanner(CameraSource source, PreviewView previewView) {
        this.source = source;
        this.previewView = previewView;
    }

    public void start() {
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(source.context);
        // The listener runs on the main executor because CameraX binds use cases on the main
        // thread.
        future.addListener(() -> {
            try {
                cameraProvider = future.get();
            } catch (ExecutionException | InterruptedException e) {
                Log.e("CameraScanner", "camera provider unavailable", e);
                return;
            }
            // Unbinding first means a repeated start does not bind the use cases twice.
            cameraProvider.unbindAll();
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(previewView.getSurfaceProvider());
            ImageAnalysis analysis = new ImageAnalysis.Builder().build();
            analysis.setAnalyzer(analysisExecutor, this::analyze);
            // The PreviewView's context must be a LifecycleOwner such as an activity, or this cast
            // fails; the camera then stops and starts with that lifecycle.
            cameraProvider.bindToLifecycle((LifecycleOwner) previewView.getContext(), source.cameraSelector, preview, analysis);
        }, ContextCompat.getMainExecutor(source.context));
    }

    public void stop() {
        if (cameraProvider != null) {
            // The provider is kept after unbinding, so start can bind again.
            cameraProvider.unbindAll();
        }
    }

    public void release() {
        stop();
        // The scanner is closed here, so start must not run after release.
        source.scanner.close();
        // shutdown lets a frame task that is already queued finish but takes no new ones.
        analysisExecutor.shutdown();
    }

    /**
     * The frame is closed only when the scanner is done with it, so the camera sends the next one
     * after that.
     */
    public void analyze(ImageProxy imageProxy) {
        Image image = imageProxy.getImage();
        if (image == null) {
            // A frame with no image is closed at once so that the camera keeps sending frames.
            imageProxy.close();
            return;
        }
        int rotation = imageProxy.getImageInfo().getRotationDegrees();
        // Example: a 640x480 frame rotated by 90 degrees gives imageWidth 480 and imageHeight 640.
        boolean turned = rotation == 90 || rotation == 270;
        imageWidth = turned ? imageProxy.getHeight() : imageProxy.getWidth();
        imageHeight = turned ? imageProxy.getWidth() : imageProxy.getHeight();
        // Results go to source.callback on success; the complete listener runs on success and on
        // failure, so the frame is always closed.
        source.scanner.process(InputImage.fromMediaImage(image, rotation))
                .addOnSuccessListener(source.callback)
                .addOnCompleteListener(task -> imageProxy.close());
    }

    /**
     * Maps a box of the last analysed frame onto the PreviewView, which shows the frame centred and
     * scaled to cover the whole view (what overflows is cut evenly on both sides). Null before the
     * first frame.
     */
    public RectF toPreview(Rect box) {
        if (imageWidth == 0 || imageHeight == 0) {
            return null;
        }
        // Example: a 1080x1920 view and a 480x640 frame give scale max(2.25, 3.0) = 3.0, offsetX
        // (1080 − 1440) / 2 = −180 and offsetY 0.
        float scale = Math.max(previewView.getWidth() / (float) imageWidth, previewView.getHeight() / (float) imageHeight);
        float offsetX = (previewView.getWidth() - imageWidth * scale) / 2;
        float offsetY = (previewView.getHeight() - imageHeight * scale) / 2;
        // With those numbers a box edge at x = 100 lands at 100 × 3 − 180 = 120 in the view.
        return new RectF(box.left * scale + offsetX, box.top * scale + offsetY,
                box.right * scale + offsetX, box.bottom * scale + offsetY);
    }
}
