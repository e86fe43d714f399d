/*
 * Binds a list of Cupom objects into recycled list-view cells. getView takes the holder tagged on
 * a reused cell or inflates a new one, starts a Picasso load of the coupon image from the
 * application base URL, and sets the title, store, points and sold-out views. Two constructor
 * flags control the store line. Each row is passed to selecionar or desselecionar from
 * ContextAdapter, depending on whether it equals posicaoSelecionada.
 */
package app.adapter;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.backnav.GeofenceHelper;
import base.ContextAdapter;
import app.model.Cupom;
import app.model.Loja;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.List;

public final class CuponsAdapter extends ContextAdapter {
    public final boolean hideStore;
    public final boolean suppressStore;
    public final List cupons;
    public final LayoutInflater inflater;
    /**
     * Index of the highlighted row. It starts at -1, which no position can equal, so no row is
     * highlighted at first.
     */
    public int posicaoSelecionada;

    public CuponsAdapter(Activity activity, List list, boolean z, boolean z2) {
        super(activity);
        this.hideStore = z;
        this.suppressStore = z2;
        this.cupons = list;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.posicaoSelecionada = -1;
        activity.getComponentName().getClassName().equals("br.com.ralratro.mobitsplaza.ListarCuponsTipoActivity");
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.cupons.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.cupons.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // Row ids are just positions, so an id follows the position and not the coupon when the
        // list order changes.
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        PointsRewardHolder viewHolder;
        // A convertView without a tag is treated the same as none, so the code after this branch
        // always has a holder to bind.
        if (view == null || view.getTag() == null) {
            view = this.inflater.inflate(R.layout.lista_cupons_celula, (ViewGroup) null);
            viewHolder = new PointsRewardHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PointsRewardHolder) view.getTag();
        }
        Cupom beneficio = (Cupom) getItem(i);
        // The background is cleared before the load because the cell may have been recycled from
        // another row.
        viewHolder.image.setBackgroundResource(android.R.color.transparent);
        Picasso instance = Picasso.get();
        // The coupon's image path is appended to the base URL unchanged, so the two must join
        // correctly on their own, for example a base ending in a slash followed by a path like
        // a.png.
        Uri imageUri2 = Uri.parse(RalratroPlazaApplication.getBaseUrl() + beneficio.imagem);
        RequestCreator imageRequest = instance.load(imageUri2);
        imageRequest.fit().centerCrop();
        GeofenceHelper imageLoadCallback = new GeofenceHelper(this, beneficio, viewHolder, 24);
        // Picasso reports success or failure to this callback object, which is built from the
        // adapter, the coupon and this holder.
        imageRequest.into(viewHolder.image, imageLoadCallback);
        String titulo = beneficio.titulo;
        viewHolder.title.setText(titulo);
        // hideStore overrides everything else. When it is false, the store name shows only if the
        // coupon has a store and suppressStore is false.
        if (this.hideStore) {
            viewHolder.storeName.setVisibility(View.GONE);
        } else {
            Loja loja = beneficio.loja;
            if (loja != null && !suppressStore) {
                viewHolder.storeName.setText(loja.nome);
                viewHolder.storeName.setVisibility(View.VISIBLE);
            } else {
                viewHolder.storeName.setVisibility(View.GONE);
            }
        }
        if (beneficio.titulo != null) {
            viewHolder.title.setText(beneficio.titulo);
        }
        // Points appear through the pontos_fidelidade format string, filled with getPontos(). Rows
        // without points hide the line instead of showing an empty value.
        if (beneficio.hasPontos()) {
            viewHolder.points.setText(String.format(context.getString(R.string.pontos_fidelidade), beneficio.getPontos()));
            viewHolder.points.setVisibility(View.VISIBLE);
        } else {
            viewHolder.points.setVisibility(View.GONE);
        }
        // For exhausted coupons only the sold-out image is switched on. The faded overlay is
        // hidden in the other branch and is left untouched here.
        if (beneficio.esgotado) {
            viewHolder.soldOutImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.soldOutImage.setVisibility(View.GONE);
            viewHolder.fadedOverlay.setVisibility(View.GONE);
        }
        // Selection styling is reapplied on every bind because a recycled cell may still carry the
        // look of the row it showed before.
        if (i == this.posicaoSelecionada) {
            selecionar(view);
        } else {
            desselecionar(view);
        }
        return view;
    }
}
