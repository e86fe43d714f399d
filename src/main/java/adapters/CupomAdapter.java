/*
 * Builds the parking coupon rows entirely in code, without a layout file. Clicks on the apply
 * button go to whatever actionListener holds when the row is bound, and the listener reads the
 * clicked coupon back from the button's tag.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Rows of the parking coupon list: description, end date and a button that applies the coupon.
 * The button carries its coupon as tag and reports to actionListener.
 */
public final class CupomAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList items;
    /**
     * Set this before the list draws. A row only picks up the listener in getView, so rows bound
     * earlier keep the old listener until they are bound again.
     */
    public View.OnClickListener actionListener;

    public CupomAdapter(Context context, ArrayList items) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = items != null ? items : new ArrayList();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and its children are reached by index: 0 description, 1
        // end date, 2 button. Changing the order of the addView calls below breaks these lookups.
        LinearLayout linha = (LinearLayout) convertView;
        if (linha == null) {
            // This is 16 dp in pixels. With density 2.0 it gives 32 px left and right and 16 px
            // top and bottom.
            int margem = (int) (16 * context.getResources().getDisplayMetrics().density);
            linha = new LinearLayout(context);
            linha.setOrientation(LinearLayout.VERTICAL);
            linha.setPadding(margem, margem / 2, margem, margem / 2);
            linha.addView(new TextView(context));
            linha.addView(new TextView(context));
            Button aplicar = new Button(context);
            aplicar.setText(R.string.mb_aplicar_cupom);
            linha.addView(aplicar);
        }
        MBCupomEstacionamentoWPS cupom = (MBCupomEstacionamentoWPS) items.get(position);
        ((TextView) linha.getChildAt(0)).setText(cupom.getDescricao());
        ((TextView) linha.getChildAt(1)).setText(cupom.getDataFim());
        Button aplicar = (Button) linha.getChildAt(2);
        aplicar.setTag(cupom);
        aplicar.setOnClickListener(actionListener);
        // The row stays clickable for the list even with a focusable button inside.
        aplicar.setFocusable(false);
        return linha;
    }
}
