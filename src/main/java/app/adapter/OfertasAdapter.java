/*
 * List adapter for Oferta entries. getView reuses a cell tagged with an OfertaViewHolder or
 * inflates a new one, then loads the offer image with Picasso and writes the name, price and
 * description. It applies selection styling by comparing each row with posicaoSelecionada, which
 * starts at -1, so no row is selected at first.
 */
package app.adapter;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.ContextAdapter;
import app.model.Oferta;
import app.util.FormatadorMoeda;
import app.work.model.ServiceHelper;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.List;

public class OfertasAdapter extends ContextAdapter {
    public final List ofertas;
    public final LayoutInflater inflater;
    public int posicaoSelecionada;

    public OfertasAdapter(androidx.fragment.app.FragmentActivity activity, List list) {
        super(activity);
        this.ofertas = list;
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        this.posicaoSelecionada = -1;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.ofertas.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return (Oferta) this.ofertas.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        OfertaViewHolder viewHolder;
        if (view == null || view.getTag() == null) {
            view = this.inflater.inflate(R.layout.lista_ofertas_celula, (ViewGroup) null);
            viewHolder = new OfertaViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (OfertaViewHolder) view.getTag();
        }
        Oferta oferta = (Oferta) this.ofertas.get(i);
        viewHolder.image.setBackgroundResource(android.R.color.transparent);
        Picasso instance = Picasso.get();
        // When imagem is null the default path imagemPadrao is used instead. Either path is
        // appended to the application base URL.
        Uri imageUri2 = Uri.parse(RalratroPlazaApplication.getBaseUrl() + (oferta.imagem == null ? oferta.imagemPadrao : oferta.imagem));
        RequestCreator imageRequest = instance.load(imageUri2);
        ServiceHelper imageLoadCallback = new ServiceHelper(this, 9, viewHolder);
        // Unlike the coupon adapters, no fit or centerCrop is requested before the image is loaded
        // into the view.
        imageRequest.into(viewHolder.image, imageLoadCallback);
        viewHolder.name.setText(oferta.nome);
        // A null price hides the price line. Otherwise the price is narrowed to a float and
        // formatted by FormatadorMoeda.
        if (oferta.preco != null) {
            viewHolder.price.setText(FormatadorMoeda.formatar(oferta.preco.floatValue()));
            viewHolder.price.setVisibility(View.VISIBLE);
        } else {
            viewHolder.price.setVisibility(View.GONE);
        }
        viewHolder.description.setText(oferta.descricao);
        // Descriptions are cut off at two lines.
        viewHolder.description.setMaxLines(2);
        // Selection styling is reapplied on every bind, so a recycled cell drops the highlight of
        // its previous row.
        if (this.posicaoSelecionada == i) {
            selecionar(view);
        } else {
            desselecionar(view);
        }
        return view;
    }
}
