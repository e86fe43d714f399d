/*
 * Holds the views of one featured-coupon card for DestaqueAdapter, which changes the margins of
 * cellLayout and loads a Picasso image into image.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class DestaqueViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout cellLayout;
    public final ImageView image;
    public final TextView title;
    public final TextView store;

    public DestaqueViewHolder(View view) {
        super(view);
        this.cellLayout = (LinearLayout) view.findViewById(R.id.cell_layout);
        this.image = (ImageView) view.findViewById(R.id.imagem);
        ImageView imageBackground = (ImageView) view.findViewById(R.id.imagem_fundo);
        this.title = (TextView) view.findViewById(R.id.titulo);
        this.store = (TextView) view.findViewById(R.id.loja);
        ((RelativeLayout) view.findViewById(R.id.imagem_layout)).setClipToOutline(true);
    }
}
