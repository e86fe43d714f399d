/*
 * Turns the first code read into a lookup. The code is saved on the activity, the camera stops,
 * the progress bar appears and a UrlMetaTask is started. Reading obj3 as a String API key assumes
 * GeofenceHelper already holds it. kind is stored but not read.
 */
package callbacks;

import android.view.View;

import app.backnav.GeofenceHelper;
import app.request.UrlMetaTask;

import br.com.ralratro.mbleitornf.MBLBarcodeActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

/**
 * Results of the receipt reader's scanner (kind 2, the only one built). The first code read after
 * each resume is kept in valorBarcode and looked up with UrlMetaTask (the reader key given to
 * GeofenceHelper.startScanner goes as API key); the camera stops and the progress bar shows until
 * the task answers the screen. cameraIniciada marks that this resume's code is taken, so later
 * frames are ignored.
 */
public final class ListenerCamera implements OnSuccessListener<List<Barcode>> {

    public final MBLBarcodeActivity activity;
    public final int kind;

    public ListenerCamera(MBLBarcodeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSuccess(List<Barcode> barcodes) {
        // After the first code is taken, every later batch is dropped until cameraIniciada is
        // cleared again.
        if (barcodes.isEmpty() || activity.cameraIniciada) {
            return;
        }
        // The flag is set before the camera stops, so batches still in flight are ignored.
        activity.cameraIniciada = true;
        activity.valorBarcode = barcodes.get(0).getRawValue();
        // A null scanner skips the stop, but the lookup still starts.
        if (activity.scanner != null) {
            activity.scanner.stop();
        }
        activity.barraProgresso.setVisibility(View.VISIBLE);
        // The task is saved on the activity, replacing any earlier one. The activity is passed
        // twice, as context and as the listener for the answer.
        activity.tarefaLeitura = new UrlMetaTask(activity, activity, activity.valorBarcode,
                (String) GeofenceHelper.getInstance(activity).obj3);
        activity.tarefaLeitura.execute();
    }
}
