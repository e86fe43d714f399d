/*
 * Picasso Callback for one image load: success does nothing, and failure logs a warning with the
 * exception. tipo and alvo are fixed at construction.
 */
package support;

import android.util.Log;

import com.squareup.picasso.Callback;

/**
 * Outcome of a screen's image load. Kind 15 is the receipt photo of the easypromo receipt screen:
 * the photo simply appears, and a failed load keeps the placeholder and is logged.
 */
public final class ImageLoadedCallback implements Callback {

    public final int tipo;
    public final Object alvo;

    public ImageLoadedCallback(int tipo, Object alvo) {
        this.tipo = tipo;
        this.alvo = alvo;
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onError(Exception e) {
        // alvo must not be null, because its class's simple name is the log tag.
        Log.w(alvo.getClass().getSimpleName(), "Falha ao carregar a imagem", e);
    }
}
