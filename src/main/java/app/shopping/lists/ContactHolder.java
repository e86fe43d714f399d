/*
 * Looks up the button, icon, title and description views of one contact row once, so
 * ContactAdapter can bind them directly. An ID missing from the layout leaves its field null.
 */
package app.shopping.lists;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class ContactHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView descriptionView;
    public final ImageView contactIcon;
    public final View contactButton;

    public ContactHolder(View v) {
        super(v);
        contactButton = v.findViewById(R.id.botao_contato_servico);
        contactIcon = v.findViewById(R.id.contato_servico_imagem);
        titleView = v.findViewById(R.id.contato_servico_titulo);
        descriptionView = v.findViewById(R.id.contato_servico_descricao);
    }
}
