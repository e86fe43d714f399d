/*
 * Finds the views of one establishment header row for ServicesAdapter and prepares its description
 * text. The two divider views are optional and stay null when the layout lacks them.
 * ServicesAdapter decides their visibility.
 */
package app.adapter;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class ServiceHolder {

    public final ImageView image;
    public View lastDivider;
    public View serviceDivider;
    public final TextView title;
    public final TextView description;
    public final TextView location;

    public ServiceHolder(ServicesAdapter adapter, View view) {
        // Both divider ids are resolved by name at run time. An id of 0, or a view that is not
        // found in this layout, leaves the field null.
        final int myDividerId = adapter.context.getResources().getIdentifier("divisor_servico_shopping", "id", adapter.context.getPackageName());
        if (myDividerId != 0 && view.findViewById(myDividerId) != null) {
            this.serviceDivider = view.findViewById(myDividerId);
        }
        final int lastDividerId = adapter.context.getResources().getIdentifier("ultimo_divisor_servico_shopping", "id", adapter.context.getPackageName());
        if (lastDividerId != 0 && view.findViewById(lastDividerId) != null) {
            this.lastDivider = view.findViewById(lastDividerId);
        }

        this.image = (ImageView) view.findViewById(R.id.imagem_servico_shopping);
        this.title = (TextView) view.findViewById(R.id.titulo_servico_shopping);
        this.description = (TextView) view.findViewById(R.id.descricao_servico_shopping);
        // A non-empty fonte_servico_descricao string is taken as the asset path of the description
        // typeface; otherwise the layout's typeface stays.
        String fontePath = adapter.context.getResources().getString(R.string.fonte_servico_descricao);
        if (!fontePath.isEmpty()) {
            description.setTypeface(Typeface.createFromAsset(adapter.context.getAssets(), fontePath));
        }

        // OR-ing the flag keeps the existing paint flags and adds subpixel text positioning.
        this.description.setPaintFlags(this.description.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        this.location = (TextView) view.findViewById(R.id.localizacao_servico_shopping);
    }
}
