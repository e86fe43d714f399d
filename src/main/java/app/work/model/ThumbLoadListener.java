/*
 * Each case casts target to the holder its kind names, so a wrong pairing fails with
 * ClassCastException only when Picasso reports back. Cases come in pairs: a kind handled in
 * onSuccess must also be handled in onError, or it falls to the default store-row cast there.
 */
package app.work.model;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import app.adapter.EventHolder;
import app.adapter.OfferGalleryHolder;
import app.adapter.PromocaoViewHolder;
import app.adapter.StoreListHolder;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Picasso callback of a thumbnail. kind says what target is: 8 an offer gallery cell, 9 a row of
 * app.adapter.StoreListAdapter, 10 the mall logo ImageView, 12 a row of
 * app.shopping.lists.StoreListAdapter, 13 a row of app.adapter.EventAdapter, 14 a row of
 * app.adapter.PromotionAdapter. A loaded image drops the grey background (or the progress
 * bar); a failed one keeps the grey background, and a failed logo is hidden.
 */
public final class ThumbLoadListener implements Callback {
    public final Object owner;
    public final int kind;
    public final Object target;

    public ThumbLoadListener(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess() {
        // Any kind other than 8, 9, 10, 13 and 14 reaches default, so 12 and any unknown value are
        // cast to the app.shopping.lists holder.
        switch (kind) {
            case 8:
                ((OfferGalleryHolder) target).progress.setVisibility(View.GONE);
                ((OfferGalleryHolder) target).photo.setBackgroundResource(android.R.color.transparent);
                break;
            case 9:
                ((StoreListHolder) target).thumbImage.setBackgroundResource(android.R.color.transparent);
                break;
            // The logo needs nothing on success: it stays visible with whatever background it has.
            case 10:
                break;
            case 13:
                ((EventHolder) target).image.setBackgroundResource(android.R.color.transparent);
                break;
            case 14:
                ((PromocaoViewHolder) target).image.setBackgroundResource(android.R.color.transparent);
                break;
            default:
                ((app.shopping.lists.StoreListHolder) target).thumbView.setBackgroundResource(android.R.color.transparent);
                break;
        }
    }

    @Override
    public final void onError(Exception e) {
        switch (kind) {
            case 8:
                ((OfferGalleryHolder) target).progress.setVisibility(View.GONE);
                break;
            case 9:
                ((StoreListHolder) target).thumbImage.setBackgroundResource(R.color.fundo_imagem);
                break;
            // GONE rather than INVISIBLE removes the logo from layout, so it leaves no empty gap.
            case 10:
                ((ImageView) target).setVisibility(View.GONE);
                break;
            case 13:
                ((EventHolder) target).image.setBackgroundResource(R.color.fundo_imagem);
                break;
            case 14:
                ((PromocaoViewHolder) target).image.setBackgroundResource(R.color.fundo_imagem);
                break;
            default:
                ((app.shopping.lists.StoreListHolder) target).thumbView.setBackgroundResource(R.color.fundo_imagem);
                break;
        }
    }
}
