/*
 * List adapter for Nota entries. getView reuses or inflates a cell tagged with a NotaViewHolder,
 * then styles the status by the entry's state. Approved entries get the approved icon, text,
 * colour and approval date. Entries with an evaluation date but no approval get their status text
 * in the rejected colour with a rejection date. Any other entry keeps the layout's look. An icon
 * is also chosen by whether tipoFidelidade is empty, and the sent date is always filled.
 */
package app.adapter;

import androidx.core.content.res.ResourcesCompat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.ContextAdapter;
import app.model.Nota;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class NotasAdapter extends ContextAdapter {
    public final LayoutInflater inflater;
    public final List notas;

    public NotasAdapter(androidx.fragment.app.FragmentActivity activity, ArrayList arrayList) {
        super(activity);
        this.inflater = LayoutInflater.from(activity);
        this.notas = arrayList;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.notas.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return (Nota) this.notas.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        NotaViewHolder viewHolder;
        Nota nota = (Nota) this.notas.get(i);
        // An entry that is neither approved nor evaluated always gets a freshly inflated cell. The
        // branches below leave such a cell untouched, so a reused one would keep the icon, text
        // and date of an earlier row.
        if (view == null || view.getTag() == null || (!nota.aprovada && nota.dataAvaliacao == null)) {
            view = this.inflater.inflate(R.layout.lista_notas_celula, (ViewGroup) null);
            viewHolder = new NotaViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (NotaViewHolder) view.getTag();
        }
        // The new status drawable copies the bounds of the existing top drawable (index 1), so the
        // layout must define one there.
        Rect bounds = viewHolder.status.getCompoundDrawables()[1].getBounds();
        if (nota.aprovada) {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), 2131231248, null);
            drawable.setBounds(bounds);
            viewHolder.status.setCompoundDrawables(null, drawable, null, null);
            viewHolder.status.setText(RalratroPlazaApplication.appContext.getString(R.string.nota_aprovada));
            viewHolder.status.setTextColor(RalratroPlazaApplication.appContext.getResources().getColor(R.color.nota_aprovada, null));
            viewHolder.dataAvaliacao.setText(RalratroPlazaApplication.appContext.getString(R.string.aprovada_em, nota.dataAvaliacao));
            viewHolder.dataAvaliacao.setVisibility(View.VISIBLE);
        } else if (nota.dataAvaliacao != null) {
            Drawable drawable2 = ResourcesCompat.getDrawable(context.getResources(), 2131231384, null);
            drawable2.setBounds(bounds);
            viewHolder.status.setCompoundDrawables(null, drawable2, null, null);
            // The status_nota_upper_case boolean resource decides the casing. When true the status
            // is shown as stored; when false it is lowercased with the default locale.
            if (context.getResources().getBoolean(R.bool.status_nota_upper_case)) {
                viewHolder.status.setText(nota.status);
            } else {
                viewHolder.status.setText(nota.status.toLowerCase(Locale.getDefault()));
            }
            viewHolder.status.setTextColor(RalratroPlazaApplication.appContext.getResources().getColor(R.color.nota_reprovada, null));
            viewHolder.dataAvaliacao.setText(RalratroPlazaApplication.appContext.getString(R.string.reprovada_em, nota.dataAvaliacao));
            viewHolder.dataAvaliacao.setVisibility(View.VISIBLE);
        }
        // equals is called on tipoFidelidade, so it must not be null. Any non-empty value picks
        // the first icon, and an empty value picks the second.
        if (!nota.tipoFidelidade.equals("")) {
            viewHolder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), 2131231327, null));
        } else {
            viewHolder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), 2131231326, null));
        }
        // Status text is capped at two lines.
        viewHolder.status.setMaxLines(2);
        viewHolder.dataEnvio.setText(RalratroPlazaApplication.appContext.getString(R.string.enviada_em, nota.dataEnvio));
        return view;
    }
}
