/*
 * A RecyclerView row holder that finds the row's button (R.id.item_button) once, when the row view
 * is created. LabelButtonAdapter and ItemClickListener then reach it through the button field.
 */
package ui;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;


import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.easypromo.componente.ButtonCustomFont;

public final class ButtonViewHolder extends RecyclerView.ViewHolder {
    public final ButtonCustomFont button;

    public ButtonViewHolder(View itemView) {
        super(itemView);
        button = (ButtonCustomFont) itemView.findViewById(R.id.item_button);
    }
}
