/*
 * Bundles what a scanner needs: the constructor unpacks the StoreHandler's two objects by casting
 * them, and builds one CameraSelector from the facing number. Every read then reuses that
 * selector, and all four fields are fixed once the object exists.
 */
package app.camera;

import android.content.Context;

import androidx.camera.core.CameraSelector;

import app.store.StoreHandler;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

/**
 * What a CameraScanner reads with: the application context, the barcode scanner paired with the
 * screen's result callback (the StoreHandler's primary and secondary), and the lens facing (1 =
 * back camera).
 */
public final class CameraSource {

    public final Context context;
    public final BarcodeScanner scanner;
    public final OnSuccessListener<List<Barcode>> callback;
    public final CameraSelector cameraSelector;

    public CameraSource(Context context, StoreHandler detector, int facing) {
        this.context = context;
        // primary must be a BarcodeScanner, or the constructor throws ClassCastException; for
        // secondary only the OnSuccessListener type is checked, because the List<Barcode> argument
        // is erased.
        this.scanner = (BarcodeScanner) detector.primary;
        this.callback = (OnSuccessListener<List<Barcode>>) detector.secondary;
        this.cameraSelector = new CameraSelector.Builder().requireLensFacing(facing).build();
    }
}
