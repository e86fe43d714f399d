/*
 * Adapts a list of Filtro objects to checkable rows. Each time a row is drawn, its check mark is
 * set from the filter's selecionado, so selecting a filter means changing that flag and redrawing
 * the list. Row views are reused when the list passes one back.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.fragment.app.FragmentActivity;

import app.model.Filtro;
import base.ContextAdapter;

import java.util.List;

/**
 * Rows of the floor-plan filter list: the filter name, checked when the filter is selected.
 */
public final class FiltroAdapter extends ContextAdapter {
    public final List filtros;
    public final LayoutInflater inflater;

    public FiltroAdapter(FragmentActivity activity, List filtros) {
        super(activity);
        this.filtros = filtros;
        // The activity must not be null, because the inflater is fetched from it here.
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        return filtros.size();
    }

    @Override
    public final Object getItem(int position) {
        return filtros.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // The root of the platform's multiple-choice row is a CheckedTextView, which lets the
            // row itself be cast below.
            row = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        Filtro filtro = (Filtro) filtros.get(position);
        CheckedTextView texto = (CheckedTextView) row;
        texto.setText(filtro.nome);
        texto.setChecked(filtro.selecionado);
        return row;
    }
}
