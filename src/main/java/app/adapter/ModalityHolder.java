/*
 * Holds the title and the two lock-state icons of a modality cell for a RecyclerView adapter. The
 * super call stores the root as itemView. The lookups run once per created holder, so binding code
 * only reads these fields.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class ModalityHolder extends RecyclerView.ViewHolder {

    public ModalityHolder(View view) {
        super(view);

        final LinearLayout cellLayout = (LinearLayout)view.findViewById(R.id.lista_cupons_modalidade_celula);

        title = view.findViewById(R.id.titulo_modalidade_beneficios);
        lockedIcon = view.findViewById(R.id.modalidade_bloqueada);
        unlockedIcon = view.findViewById(R.id.modalidade_desbloqueada);
    }

    public final TextView title;
    public final ImageView lockedIcon;
    public final ImageView unlockedIcon;
}
