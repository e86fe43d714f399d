/*
 * Handles each frame's scan result from ML Kit. With no codes, it only asks the UI thread to hide
 * the markers, and scanning goes on. With codes, it takes the first one, places the markers over
 * its box when a box is known, and ends the screen with the result.
 */
package dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;

import app.dialogs.OverlayRunnable;

import br.com.ralratro.easypromo.BarcodeActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.common.Barcode;

import scanner.BarcodeResult;

import java.util.List;

/**
 * Results of the promotions scanner screen (kind 0, the only one built). A frame without codes
 * hides the corner markers. The first code found is framed by the markers and goes back to the
 * caller as a BarcodeResult (raw value and format) in the "Barcode" extra, with RESULT_CANCELED
 * like the other scanner screens, and the screen closes.
 */
public final class ScanResultCallback implements OnSuccessListener<List<Barcode>> {

    public final BarcodeActivity activity;
    public final int kind;

    public ScanResultCallback(BarcodeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSuccess(List<Barcode> barcodes) {
        if (barcodes.isEmpty()) {
            activity.runOnUiThread(new OverlayRunnable(activity, 1));
            return;
        }
        Barcode barcode = barcodes.get(0);
        Rect box = barcode.getBoundingBox();
        // A code without a bounding box still returns its result; only the marker update is
        // skipped.
        RectF area = box == null ? null : activity.barcodeScanner.toPreview(box);
        if (area != null) {
            // OverlayRunnable reads pixelOffset/sizeRatio as the left/right X and
            // pixelRatio/sizeOffset as the top/bottom Y.
            activity.pixelOffset = area.left;
            activity.pixelRatio = area.top;
            activity.sizeRatio = area.right;
            activity.sizeOffset = area.bottom;
            // The corner fields are written before the runnable is posted, so the runnable reads
            // this code's box.
            activity.runOnUiThread(new OverlayRunnable(activity, 0));
        }
        Intent intent = new Intent();
        intent.putExtra("Barcode", new BarcodeResult(barcode.getRawValue(), barcode.getFormat()));
        // setResult must come before finish, otherwise the caller does not receive the Barcode
        // extra.
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }
}
