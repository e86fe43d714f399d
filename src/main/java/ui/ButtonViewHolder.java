package ui;

import android.view.View;

import androidx.recyclerview.widget.g1_2;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.componente.ButtonCustomFont;

public final class ButtonViewHolder extends g1_2 {
    public final ButtonCustomFont button;

    public ButtonViewHolder(View itemView) {
        super(itemView);
        // The row layout must contain a ButtonCustomFont with id item_button for this cast to
        // hold.
        button = (ButtonCustomFont) itemView.findViewById(R.id.item_button);
    }
}
