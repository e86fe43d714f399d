/*
 * List adapter for Noticia entries. It reuses tagged cells and sets the title, date and
 * description, hiding the date and description when they are missing. It loads the image only when
 * the cell has an image view. Then it styles the row at posicaoSelecionada through selecionar and
 * every other row through desselecionar.
 */
package app.adapter;

import com.squareup.picasso.Picasso;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.ContextAdapter;
import app.model.Noticia;
import app.work.model.ImageLoadCallback;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.Date;
import java.util.List;

public final class NoticiasAdapter extends ContextAdapter {
    public final List noticias;
    public final LayoutInflater inflater;
    /**
     * -1 means no row is selected, since no position can equal it.
     */
    public int posicaoSelecionada;

    public NoticiasAdapter(androidx.fragment.app.FragmentActivity activity, List list) {
        super(activity);
        this.noticias = list;
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        this.posicaoSelecionada = -1;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.noticias.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return (Noticia) this.noticias.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        NoticiaViewHolder viewHolder;
        if (view == null || view.getTag() == null) {
            view = this.inflater.inflate(R.layout.lista_noticias_celula, (ViewGroup) null);
            viewHolder = new NoticiaViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (NoticiaViewHolder) view.getTag();
        }
        Noticia noticia = (Noticia) this.noticias.get(i);
        viewHolder.title.setText(noticia.titulo);
        TextView textViewData = viewHolder.date;
        Date date = noticia.data;
        // The date shows only if the date is non-null and after the epoch. Otherwise the view is
        // hidden.
        if (date != null && date.getTime() > 0) {
            textViewData.setVisibility(View.VISIBLE);
            textViewData.setText(noticia.formatarData(context));
        } else {
            textViewData.setVisibility(View.GONE);
        }
        TextView textViewDescricao = viewHolder.description;
        String str = noticia.descricao;
        // The description likewise needs non-empty text, and it is capped at
        // three lines.
        if (!TextUtils.isEmpty(str)) {
            textViewDescricao.setVisibility(View.VISIBLE);
            textViewDescricao.setText(str);
            textViewDescricao.setMaxLines(3);
        } else {
            textViewDescricao.setVisibility(View.GONE);
        }
        // Cells whose layout has no image view skip the load entirely.
        if (viewHolder.image != null) {
            viewHolder.image.setBackgroundResource(android.R.color.transparent);
            Picasso instance = Picasso.get();
            // The imagem field is parsed as a complete URI, with no base URL prepended as the
            // other adapters do.
            Uri imageUri = Uri.parse(noticia.imagem);
            // No fit or centerCrop is requested here, so Picasso does not resize the image to the
            // view before loading it.
            instance.load(imageUri).into(viewHolder.image, new ImageLoadCallback(this, viewHolder, 9));
        }
        // Selection styling runs on every bind, so recycled cells lose the highlight of the row
        // they showed before.
        if (i == this.posicaoSelecionada) {
            selecionar(view);
        } else {
            desselecionar(view);
        }
        return view;
    }
}
