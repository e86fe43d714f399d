/*
 * Click handler whose behaviour is fixed by tipo at construction: 0 defers to the activity's back
 * handling, and any other value tells the flow listener and finishes.
 */
package base;

import android.view.View;

import app.backnav.GeofenceHelper;

import br.com.ralratro.mbleitornf.MBLBarcodeActivity;

/**
 * Buttons of the receipt reader's scanner screen. Kind 0 (close) leaves as the back key does. Kind
 * 1 goes back to choose another way of sending: the flow listener is told and the screen closes.
 */
public final class BotaoListener implements View.OnClickListener {

    public final MBLBarcodeActivity activity;
    public final int tipo;

    public BotaoListener(MBLBarcodeActivity activity, int tipo) {
        this.activity = activity;
        this.tipo = tipo;
    }

    @Override
    public final void onClick(View view) {
        if (tipo == 0) {
            activity.onBackPressed();
            return;
        }
        // The listener lives in GeofenceHelper's obj2 and is fetched on each click; when none is
        // registered the screen still closes.
        FluxoListener fluxoListener = (FluxoListener) GeofenceHelper.getInstance(activity).obj2;
        if (fluxoListener != null) {
            fluxoListener.aoVoltar();
        }
        activity.finish();
    }
}
