/*
 * Receives each frame's detections. An empty list only posts a runnable to the UI thread. A
 * non-empty list uses just its first code: the code's box goes into the activity's four touch
 * fields in preview coordinates, the other runnable is posted, and the screen ends with the
 * result.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;

import br.com.ralratro.mbframeworkestacionamento.BarcodeActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.common.Barcode;

import parking.ticket.OverlayVisibilityRunnable;

import scanner.BarcodeResult;

import java.util.List;

/**
 * Results of the parking scanner screen (kind 1, the only one built). A frame without codes hides
 * the corner markers. The first code found is framed by the markers and goes back to the caller
 * as a BarcodeResult (raw value and format) in the "Barcode" extra, with RESULT_CANCELED as the
 * callers expect, and the screen closes.
 */
public final class BarcodeClickNavigatorSheet implements OnSuccessListener<List<Barcode>> {

    public final BarcodeActivity activity;
    public final int kind;

    public BarcodeClickNavigatorSheet(BarcodeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSuccess(List<Barcode> barcodes) {
        if (barcodes.isEmpty()) {
            // Returning here leaves the screen open, so later frames can still deliver a code.
            activity.runOnUiThread(new OverlayVisibilityRunnable(activity, 1));
            return;
        }
        // Only index 0 counts; any other codes in the same frame are dropped.
        Barcode barcode = barcodes.get(0);
        Rect box = barcode.getBoundingBox();
        // A code without a bounding box, or one that toPreview maps to null, gets no markers but
        // is still returned to the caller.
        RectF area = box == null ? null : activity.barcodeAnalyzer.toPreview(box);
        if (area != null) {
            // The four fields are set before the runnable is posted, so the runnable reads this
            // frame's box.
            activity.touchStartX = area.left;
            activity.touchStartY = area.top;
            activity.touchEndX = area.right;
            activity.touchEndY = area.bottom;
            activity.runOnUiThread(new OverlayVisibilityRunnable(activity, 0));
        }
        Intent intent = new Intent();
        intent.putExtra("Barcode", new BarcodeResult(barcode.getRawValue(), barcode.getFormat()));
        activity.setResult(Activity.RESULT_CANCELED, intent);
        // setResult has to come before finish, or the caller would not receive the intent.
        activity.finish();
    }
}
