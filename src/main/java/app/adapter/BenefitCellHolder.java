/*
 * Caches the four views of a benefit row, so an adapter looks them up once per inflated row and
 * reuses them through the row's tag when it is recycled.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class BenefitCellHolder {

    public BenefitCellHolder(View row) {
        title = row.findViewById(R.id.beneficio_celula_titulo);
        subtitle = row.findViewById(R.id.beneficio_celula_subtitulo);
        description = row.findViewById(R.id.beneficio_celula_descricao);
        image = row.findViewById(R.id.beneficio_celula_imagem);
    }

    public final TextView title;
    public final TextView subtitle;
    public final TextView description;
    public final ImageView image;
}
