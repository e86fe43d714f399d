/*
 * Looks up the text views of one event list row, plus an image view that only some layouts
 * provide. EventAdapter keeps the holder in the row's tag.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class EventHolder {
    public final TextView connector;
    public final TextView startDate;
    public final TextView endDate;
    public final TextView name;
    public final TextView description;
    public ImageView image;

    public EventHolder(View view) {
        this.connector = (TextView) view.findViewById(R.id.evento_lista_conector);
        this.startDate = (TextView) view.findViewById(R.id.evento_lista_data_inicio);
        this.endDate = (TextView) view.findViewById(R.id.evento_lista_data_fim);
        this.name = (TextView) view.findViewById(R.id.evento_lista_nome);
        this.description = (TextView) view.findViewById(R.id.evento_lista_descricao);
        // The image id is resolved by name. getIdentifier gives 0 when it is missing, which leaves
        // image null, and EventAdapter checks for that before loading.
        int imageId = view.getResources().getIdentifier("evento_imagem", "id", view.getContext().getPackageName());
        if (imageId > 0) {
            this.image = (ImageView) view.findViewById(imageId);
        }
    }
}
