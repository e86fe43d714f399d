/*
 * Shows loyalty modalities in a RecyclerView and marks the one that matches the customer's current
 * modality. Each bind compares the modality code with the ModalidadeCliente code, ignoring case,
 * to choose between the unlocked and locked icons. It sets the name when there is one, and marks
 * the row selected when its position equals posicaoSelecionada.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Modalidade;
import app.model.ModalidadeCliente;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.List;

public final class ModalidadesBeneficiosAdapter extends RecyclerView.Adapter {
    public final List modalidades;
    public final ModalidadeCliente selecao;
    /**
     * Index of the selected row. It starts at -1, which no position can equal, so no row starts
     * selected.
     */
    public int posicaoSelecionada;
    public final LayoutInflater inflater;

    public ModalidadesBeneficiosAdapter(Context context, List modalidades, ModalidadeCliente modalidadeCliente) {
        this.modalidades = modalidades;
        this.selecao = modalidadeCliente;
        this.posicaoSelecionada = -1;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return this.modalidades.size();
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final int getItemViewType(int i) {
        // Each position has its own view type, so a holder is only reused for the same position.
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ModalityHolder viewHolderHeader = (ModalityHolder) viewHolder;
        Modalidade modalidade = (Modalidade) this.modalidades.get(i);
        ImageView imageView = viewHolderHeader.unlockedIcon;
        ImageView imageView2 = viewHolderHeader.lockedIcon;
        ModalidadeCliente modalidadeCliente = this.selecao;
        String str;
        // The match ignores case, so codes ABC and abc count as the same modality. With no
        // customer modality, or a null customer code, every row shows the locked icon.
        if (modalidadeCliente != null && (str = modalidadeCliente.codigo) != null && str.equalsIgnoreCase(modalidade.codigo)) {
            imageView2.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView2.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
        String str2 = modalidade.nome;
        // A null name leaves the title view as it was.
        if (str2 != null) {
            viewHolderHeader.title.setText(str2);
            viewHolderHeader.title.setVisibility(View.VISIBLE);
        }
        // The selected state is set in both branches, so a reused row's selected look always
        // follows posicaoSelecionada.
        if (this.posicaoSelecionada == i) {
            viewHolder.itemView.setSelected(true);
        } else {
            viewHolder.itemView.setSelected(false);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ModalityHolder(this.inflater.inflate(R.layout.lista_modalidades_beneficios_fidelidade_celula, viewGroup, false));
    }
}
