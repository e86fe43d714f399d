/*
 * Takes each batch of codes found by the scanner. An empty batch hides the markers. Otherwise only
 * the first code counts: its bounding box, mapped to preview coordinates, moves the markers, and
 * its raw value and type are returned to the caller before the activity finishes. kind is stored
 * but not read.
 */
package callbacks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;

import br.com.ralratro.mobitsplaza.BarcodeActivity;
import br.com.ralratro.mobitsplaza.BarcodeViewLayoutRunnable;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.common.Barcode;

import scanner.AnalyticsLogger;

import java.util.List;

/**
 * Results of the mall scanner screen (kind 3, the only one built). A frame without codes hides
 * the corner markers. The first code found is framed by the markers and goes back to the caller
 * as an AnalyticsLogger (raw value and value type) in the "Barcode" extra, with RESULT_CANCELED as
 * the callers expect, and the screen closes.
 */
public final class BarcodeResultCallback implements OnSuccessListener<List<Barcode>> {

    public final BarcodeActivity activity;
    public final int kind;

    public BarcodeResultCallback(BarcodeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSuccess(List<Barcode> barcodes) {
        // Mode 0 of the runnable is the hide path, and it must run on the UI thread.
        if (barcodes.isEmpty()) {
            activity.runOnUiThread(new BarcodeViewLayoutRunnable(activity, 0));
            return;
        }
        // When several codes are found at once, all but the first are ignored.
        Barcode barcode = barcodes.get(0);
        Rect box = barcode.getBoundingBox();
        // A code with no bounding box still gets returned; only the markers are skipped.
        RectF area = box == null ? null : activity.scanner.toPreview(box);
        if (area != null) {
            // BarcodeViewLayoutRunnable reads escalaY/deslocamentoX as the left/right X and
            // escalaX/deslocamentoY as the top/bottom Y.
            activity.escalaY = area.left;
            activity.escalaX = area.top;
            activity.deslocamentoX = area.right;
            activity.deslocamentoY = area.bottom;
            // Mode 1 places the markers from the four fields just set, so those fields must be
            // written first.
            activity.runOnUiThread(new BarcodeViewLayoutRunnable(activity, 1));
        }
        Intent intent = new Intent();
        intent.putExtra("Barcode", new AnalyticsLogger(barcode.getRawValue(), barcode.getValueType()));
        activity.setResult(Activity.RESULT_CANCELED, intent);
        // The screen closes after the first code even if no markers were drawn.
        activity.finish();
    }
}
