/*
 * Shows receipts as statement rows with an exit time and the amount paid. getView reuses or
 * inflates a row, fills both texts, then calls selecionar or desselecionar depending on whether
 * the position equals selectedPosition. selectedPosition is public and starts at -1, which matches
 * no position, so nothing is selected until a caller sets it.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.Recibo;
import base.ContextAdapter;

import java.util.List;

public final class StatementAdapter extends ContextAdapter
{

    public StatementAdapter(FragmentActivity activity, List items)
    {
        super(activity);
        items_ = items;
        inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        selectedPosition = -1;
    }

    @Override
    public final int getCount()
    {
        return items_.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return (Recibo)items_.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return (long)position;
    }

    @Override
    public final View getView(int position, View row, ViewGroup viewGroup)
    {
        StatementHolder holder;

        if(row == null || row.getTag() == null)
        {
            row = inflater.inflate(R.layout.extrato_nepos_celula, null);
            holder = new StatementHolder(row);

            row.setTag(holder);
        } else
        {
            holder = (StatementHolder)row.getTag();
        }

        Recibo receipt = (Recibo)items_.get(position);

        holder.exitDate.setText(receipt.saidaAte);

        // The amount gets the "R$ " prefix by plain concatenation, with no number formatting, so
        // valorPago appears in its own string form.
        String tariffText = "R$ " + receipt.valorPago;
        holder.tariff.setText(tariffText);

        // Both branches run on every bind, so a recycled row never keeps a previous row's
        // selection.
        if(selectedPosition == position)
        {
            selecionar(row);
        } else
        {
            desselecionar(row);
        }

        return row;
    }

    public final LayoutInflater inflater;
    public final List items_;
    public int selectedPosition;
}
