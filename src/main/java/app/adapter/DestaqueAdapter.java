/*
 * Shows featured coupons as cards whose left and right margins depend on their place in the list.
 * onBindViewHolder sets those margins and fills in the store and title. It loads the image from
 * the base_url string resource with Picasso. Taps go to the ItemClickListener that the context
 * implements, if it implements one.
 */
package app.adapter;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.view.ViewGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Cupom;
import app.work.model.ImageLoadCallback;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.List;

public class DestaqueAdapter extends RecyclerView.Adapter {
    public final List items;
    public final Context context;
    public final float density;
    /**
     * Stays null when the context does not implement ItemClickListener, and taps are then ignored.
     */
    public ItemClickListener listener;

    public DestaqueAdapter(Context context, List items, float density) {
        this.items = items;
        this.context = context;
        this.density = density;
        try {
            this.listener = (ItemClickListener) context;
        } catch (ClassCastException e) {
            // the context may not implement ItemClickListener
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other class are skipped. onCreateViewHolder only ever creates
        // DestaqueViewHolder.
        if (holder instanceof DestaqueViewHolder) {
            DestaqueViewHolder destaqueViewHolder = (DestaqueViewHolder) holder;
            Cupom beneficio = (Cupom) items.get(position);

            android.view.ViewGroup.MarginLayoutParams params =
                (android.view.ViewGroup.MarginLayoutParams) destaqueViewHolder.cellLayout.getLayoutParams();

            // Margins are converted from dp to pixels with rounding. At density 2.0 the first card
            // gets 10 × 2 + 0.5 = 20.5, which is truncated to 20 px on the left.
            if (position == 0) {
                params.leftMargin = (int)(10 * density + 0.5f);
            } else {
                params.leftMargin = 0;
            }
            // The last card gets 10 dp on the right, matching the first card's left margin. Both
            // margins are set in every bind because a recycled holder may come from another
            // position.
            if (position == items.size() - 1) {
                params.rightMargin = (int)(10 * density + 0.5f);
            } else {
                // the 8 dp gap between cells that the cell layout sets
                params.rightMargin = (int)(8 * density + 0.5f);
            }
            // Setting the params again makes the changed margins take effect in the next layout
            // pass.
            destaqueViewHolder.cellLayout.setLayoutParams(params);

            // Here the image URL is the base_url resource plus the coupon's imagem path, not the
            // application base URL used by the other coupon adapters.
            String baseUrl = context.getResources().getString(R.string.base_url);
            String imagePath = beneficio.imagem;

            // The listener field is read when the tap happens, not when the row is bound.
            destaqueViewHolder.cellLayout.setOnClickListener(v -> {
                if (this.listener != null) {
                    this.listener.onItemClick(beneficio);
                }
            });

            if (beneficio.loja != null) {
                destaqueViewHolder.store.setText(beneficio.loja.nome);
                destaqueViewHolder.store.setVisibility(View.VISIBLE);
            } else {
                destaqueViewHolder.store.setVisibility(View.GONE);
            }

            destaqueViewHolder.title.setText(beneficio.titulo);
            // Titles are limited to two lines, with an ellipsis at the end.
            destaqueViewHolder.title.setMaxLines(2);
            destaqueViewHolder.title.setEllipsize(android.text.TextUtils.TruncateAt.END);

            RequestCreator imageRequest = Picasso.get().load(baseUrl + imagePath);
            imageRequest.fit().centerCrop();
            ImageLoadCallback imageLoadCallback = new ImageLoadCallback(this, destaqueViewHolder, 8);
            imageRequest.into(destaqueViewHolder.image, imageLoadCallback);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.lista_cupons_destaques_celula, parent, false);
        return new DestaqueViewHolder(view);
    }
}
