/*
 * Picasso callback for one image load. It always hides the loading view, and on failure it also
 * shows the error view. target must be a QrcodeActivity; kind is stored but not read.
 */
package common;

import android.view.View;

import com.squareup.picasso.Callback;

import br.com.ralratro.easypromo.QrcodeActivity;

/**
 * Picasso callback of the promotion QR code (kind 17, target = QrcodeActivity): the loading view
 * goes either way; a failed load shows the error view.
 */
public final class ImageLoadListener implements Callback {
    public final int kind;
    public final Object target;

    public ImageLoadListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess() {
        QrcodeActivity activity = (QrcodeActivity) target;
        // On success only the loading view is hidden; the error view is left as it was.
        activity.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onError(Exception e) {
        // The exception itself is ignored; only the views change.
        QrcodeActivity activity = (QrcodeActivity) target;
        activity.loadingLayout.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);
    }
}
