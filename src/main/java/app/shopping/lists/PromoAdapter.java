/*
 * Builds promotion rows for a list adapter with PromoHolder instances cached in view tags. Each
 * row loads a picture from the base URL, shows the title, shows the store name when a store is
 * attached, and applies the selection state. Image loading reports to a ServiceHelper callback.
 */
package app.shopping.lists;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;


import app.model.Promocao;

import app.adapter.PromotionAdapter;

import app.work.model.ServiceHelper;

public final class PromoAdapter extends PromotionAdapter {

    public PromoAdapter(androidx.fragment.app.FragmentActivity activity, java.util.List items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        PromoHolder holder;

        if (view != null && view.getTag() != null) {
            holder = (PromoHolder) view.getTag();

        } else {
            view = inflater.inflate(R.layout.lista_promocoes_celula, null);
            holder = new PromoHolder(view);
            view.setTag(holder);
        }

        // The item is read through getItem rather than a list field.
        Promocao promocao = (Promocao) getItem(position);
        // The background is reset so a reused row does not keep styling from its previous
        // promotion.
        holder.imageView.setBackgroundResource(android.R.color.transparent);

        Picasso imageLoader = Picasso.get();
        String urlImg = RalratroPlazaApplication.getBaseUrl();

        // TextUtils.isEmpty treats null and "" alike. The thumbnail wins, the full image comes
        // next, and with neither the request uses the bare base URL.
        if (!TextUtils.isEmpty(promocao.imagemMiniatura)) {
            urlImg += promocao.imagemMiniatura;

        } else {
            if (!TextUtils.isEmpty(promocao.imagem)) {
                urlImg += promocao.imagem;
            } else {
                urlImg += "";
            }
        }

        Uri imageUri = Uri.parse(urlImg);
        RequestCreator request = imageLoader.load(imageUri);
        request.into(holder.imageView, new ServiceHelper(this, 12, holder));
        String titulo = promocao.titulo;
        holder.titleView.setText(titulo);

        // Without a store the subtitle is hidden, so reused rows show no stale store name.
        if (promocao.loja != null) {
            holder.subtitleView.setText(promocao.loja.nome);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        // The selected position is highlighted; every other row is reset, since views are reused.
        if (position == selectedPosition) {
            selecionar(view);
        } else {
            desselecionar(view);
        }

        return view;
    }
}
