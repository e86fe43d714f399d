/*
 * Looks up the image, title, subtitle and description views of one promotion cell once by id. An
 * adapter can then keep this holder as the cell's tag and rebind the cell without searching its
 * layout again.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class PromocaoViewHolder {
    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;
    public final TextView description;

    public PromocaoViewHolder(View view) {
        this.image = (ImageView) view.findViewById(R.id.promocao_imagem);
        ImageView imageBackground = (ImageView) view.findViewById(R.id.promocao_imagem_fundo);
        this.title = (TextView) view.findViewById(R.id.promocao_titulo);
        this.subtitle = (TextView) view.findViewById(R.id.promocao_subtitulo);
        this.description = (TextView) view.findViewById(R.id.promocao_descricao);
    }
}
