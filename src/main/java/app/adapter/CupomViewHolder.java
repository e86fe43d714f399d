/*
 * RecyclerView holder for one coupon cell. The constructor looks up the cell's text, image and
 * overlay views once by id, so CuponsAdapter2 can bind each coupon just by setting text, colours
 * and visibility on views it already has.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class CupomViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView store;
    public final TextView points;
    public final ImageView image;
    public final ImageView blockedIcon;
    public final FrameLayout fadeOverlay;
    public final ImageView soldOutImage;

    public CupomViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.cupom_beneficio_celula_titulo);
        this.store = (TextView) view.findViewById(R.id.cupom_beneficio_celula_loja);
        this.points = (TextView) view.findViewById(R.id.cupom_beneficio_celula_pontos);
        this.image = (ImageView) view.findViewById(R.id.cupom_beneficio_celula_imagem);
        this.blockedIcon = (ImageView) view.findViewById(R.id.cupom_beneficio_celula_bloqueado);
        // The fade overlay is a FrameLayout, not an image. CuponsAdapter2 shows it together with
        // the sold-out image for exhausted coupons and hides it otherwise.
        this.fadeOverlay = (FrameLayout) view.findViewById(R.id.cupom_beneficio_celula_fundo_esmaecido);
        this.soldOutImage = (ImageView) view.findViewById(R.id.cupom_beneficio_celula_imagem_esgotado);
    }
}
