/*
 * Holds the title and subtitle text views of one search-result cell. They are looked up once by
 * id, so a list adapter can reuse the cell without searching its layout again.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class BuscaViewHolder {
    public final TextView title;
    public final TextView subtitle;

    public BuscaViewHolder(View view) {
        this.title = (TextView) view.findViewById(R.id.busca_celula_titulo);
        this.subtitle = (TextView) view.findViewById(R.id.busca_celula_subtitulo);
    }
}
