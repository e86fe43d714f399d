/*
 * Looks up the picture, title and subtitle views of one promotion row once, so PromoAdapter can
 * bind them through the view tag.
 */
package app.shopping.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class PromoHolder {
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView subtitleView;

    public PromoHolder(View view) {
        imageView = view.findViewById(R.id.promocao_imagem);
        ImageView imageBackground = view.findViewById(R.id.promocao_imagem_fundo);
        titleView = view.findViewById(R.id.promocao_titulo);
        subtitleView = view.findViewById(R.id.promocao_subtitulo);
    }
}
