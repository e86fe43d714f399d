/*
 * Reacts to a Picasso load finishing for one of several image cells, with kind choosing which one,
 * so one class serves four screens. Both constructors store the same three fields and differ only
 * in parameter order, letting a caller pass kind second or third. onSuccess and onError cast owner
 * or target to the type kind implies, so a mismatched pair throws ClassCastException only when
 * Picasso calls back.
 */
package app.work.model;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

import app.adapter.DestaqueViewHolder;
import app.adapter.NoticiaViewHolder;
import app.shopping.lists.OfferHolder;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Picasso callback of an image cell. kind says what target is: 7 the parking promotion screen
 * (owner = its ProgressBar, target = the screen's root view), 8 a highlighted coupon cell, 9 a
 * news row, 12 an offer row (owner = the adapter, target = the row holder). A loaded image gets
 * the grey image background (or loses the progress bar); a failed one a transparent background,
 * and a failed promotion image hides its whole wrapper.
 */
public final class ImageLoadCallback implements Callback {
    public final Object owner;
    public final int kind;
    public final Object target;

    public ImageLoadCallback(Object owner, Object target, int kind) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    public ImageLoadCallback(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess() {
        // Any kind other than 7, 8 or 9 falls to default and is treated as an offer row, so a new
        // kind needs its own case here and in onError.
        switch (kind) {
            case 7:
                ((ProgressBar) owner).setVisibility(View.GONE);
                break;
            case 8:
                ((DestaqueViewHolder) target).image.setBackgroundResource(R.color.fundo_imagem);
                break;
            case 9:
                ((NoticiaViewHolder) target).image.setBackgroundResource(R.color.fundo_imagem);
                break;
            default:
                ((OfferHolder) target).imageView.setBackgroundResource(R.color.fundo_imagem);
                break;
        }
    }

    @Override
    public final void onError(Exception e) {
        // The exception is not inspected; every failure of a given kind is handled the same way.
        switch (kind) {
            case 7:
                ((ProgressBar) owner).setVisibility(View.GONE);
                ((View) target).findViewById(R.id.promocao_estacionamento_wrapper_img).setVisibility(View.GONE);
                break;
            case 8:
                ((DestaqueViewHolder) target).image.setBackgroundResource(android.R.color.transparent);
                break;
            case 9:
                ((NoticiaViewHolder) target).image.setBackgroundResource(android.R.color.transparent);
                break;
            default:
                ((OfferHolder) target).imageView.setBackgroundResource(android.R.color.transparent);
                break;
        }
    }
}
