/*
 * RecyclerView adapter that shows coupons in the loyalty-modality cell layout. onCreateViewHolder
 * inflates a CupomViewHolder, and onBindViewHolder fills it and loads the image with Picasso. The
 * interactive flag chooses between two looks. One is clickable, reports taps to the
 * CuponsModalidadeListener and flags sold-out coupons. The other is greyed out in the invalid
 * colours. An empty title, points value or store name hides its view.
 */
package app.adapter;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.view.ViewGroup;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Cupom;
import app.model.Loja;
import app.work.model.ServiceHelper;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.List;

public final class CuponsAdapter2 extends RecyclerView.Adapter {
    public final List cupons;
    public final boolean interactive;
    public final CuponsModalidadeListener listener;
    public final Context context;
    public final LayoutInflater inflater;

    public CuponsAdapter2(Context context, List list, boolean z, CuponsModalidadeListener cuponsModalidadeListener) {
        this.cupons = list;
        this.interactive = z;
        this.listener = cuponsModalidadeListener;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return this.cupons.size();
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    /**
     * Each position is its own view type, so a holder is only ever reused for the same position.
     */
    @Override
    public final int getItemViewType(int i) {
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CupomViewHolder viewHolderHeader = (CupomViewHolder) viewHolder;
        Cupom beneficio = (Cupom) this.cupons.get(i);
        View view = viewHolder.itemView;
        // Taps are reported only when the adapter is interactive and a listener was supplied. The
        // lambda captures this row's coupon, so the listener receives it directly.
        if (this.interactive && this.listener != null) {
            view.setOnClickListener(v -> this.listener.onCupomSelecionado(beneficio));
        }
        viewHolderHeader.image.setBackgroundResource(android.R.color.transparent);
        Picasso instance = Picasso.get();
        Uri imageUri2 = Uri.parse(RalratroPlazaApplication.getBaseUrl() + beneficio.imagem);
        RequestCreator imageRequest = instance.load(imageUri2);
        imageRequest.fit().centerCrop();
        // Picasso reports the load result to this callback, which is built from the adapter and
        // this holder.
        imageRequest.into(viewHolderHeader.image, new ServiceHelper(this, 8, viewHolderHeader));
        TextView textView = viewHolderHeader.points;
        TextView textView2 = viewHolderHeader.store;
        TextView textView3 = viewHolderHeader.title;
        Context context = this.context;
        FrameLayout frameLayout = viewHolderHeader.fadeOverlay;
        // Non-interactive rows take the invalid colours and keep the fade overlay hidden. The
        // blocked icon and sold-out image are left as the layout defines them.
        if (!this.interactive) {
            textView3.setTextColor(context.getColor(R.color.cupom_invalido));
            textView2.setTextColor(context.getColor(R.color.loja_invalida));
            textView.setTextColor(context.getColor(R.color.loja_invalida));
            frameLayout.setVisibility(View.GONE);
        } else {
            viewHolderHeader.blockedIcon.setVisibility(View.GONE);
            // Interactive rows hide the blocked icon and become clickable. A sold-out coupon then
            // shows both the sold-out image and the fade overlay, and any other coupon hides both.
            view.setClickable(true);
            if (beneficio.esgotado) {
                viewHolderHeader.soldOutImage.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolderHeader.soldOutImage.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
            }
        }
        // titulo is used without a null check, so every coupon in the list must have a non-null
        // title. An empty title hides the view instead of leaving a blank line.
        if (beneficio.titulo.isEmpty()) {
            textView3.setVisibility(View.GONE);
        } else {
            textView3.setText(beneficio.titulo);
            textView3.setVisibility(View.VISIBLE);
        }
        // Either condition alone hides the points line: an empty formatted text or a raw value of
        // exactly 0.0.
        if (beneficio.getPontos().isEmpty() || beneficio.pontos == 0.0d) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(context.getString(R.string.pontos_fidelidade, beneficio.getPontos()));
            textView.setVisibility(View.VISIBLE);
        }
        Loja loja = beneficio.loja;
        // The store line needs both a store and a non-empty name. The name itself must not be
        // null, because isEmpty is called on it.
        if (loja == null || loja.nome.isEmpty()) {
            textView2.setVisibility(View.GONE);
        } else {
            textView2.setText(beneficio.loja.nome);
            textView2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CupomViewHolder(this.inflater.inflate(R.layout.lista_cupons_modalidades_beneficios_fidelidade_celula, viewGroup, false));
    }
}
