/*
 * Shows four kinds of parking records in the platform's two-line list item, with the title on top
 * and the detail below. The mode fixed at construction decides how each element is cast and which
 * fields fill the two lines. A row is inflated once and then reused through convertView.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.model2.ParkingReceipt;
import app.model2.ParkingTicket;
import app.model2.ParkingValidation;
import app.model2.Promotion;

/**
 * List rows of the parking screens. The mode picks the item type: 0 Linkc stay payments
 * (ParkingTicket), 1 Nepos saved receipts (ParkingValidation), 2 WPS payments made
 * (ParkingReceipt), 3 parking discounts (Promotion).
 */
public final class PromocaoAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList items;
    public final int mode;

    public PromocaoAdapter(Context context, ArrayList items, int mode) {
        this.context = context;
        this.items = items != null ? items : new ArrayList();
        this.mode = mode;
    }

    public PromocaoAdapter(Context context, ArrayList items) {
        // Without a mode, the list shows parking discounts.
        this(context, items, 3);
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
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView titulo = view.findViewById(android.R.id.text1);
        TextView detalhe = view.findViewById(android.R.id.text2);
        // Formats Brazilian real amounts that the models keep in cents. A new formatter is built
        // on each getView call.
        NumberFormat moeda = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        Object item = items.get(position);
        switch (mode) {
            case 0: {
                ParkingTicket pagamento = (ParkingTicket) item;
                titulo.setText(pagamento.ticket);
                // This amount is shown exactly as the model holds it, with no currency formatting.
                detalhe.setText(pagamento.registeredAt + "  " + pagamento.amountPaid);
                break;
            }
            case 1: {
                ParkingValidation recibo = (ParkingValidation) item;
                titulo.setText(recibo.integrationId);
                // Converts cents to reais: 1250 becomes 12.5 and shows as R$ 12,50.
                detalhe.setText(recibo.transactionDate + "  " + moeda.format(recibo.amountPaid / 100.0));
                break;
            }
            case 2: {
                ParkingReceipt recibo = (ParkingReceipt) item;
                titulo.setText(recibo.ticket);
                // A missing date leaves an empty string, so the detail starts with the two-space
                // separator followed by the amount.
                String data = recibo.date != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(recibo.date) : "";
                detalhe.setText(data + "  " + moeda.format(recibo.amountPaidCents / 100.0));
                break;
            }
            // Mode 3 and any other value read the element as Promotion.
            default: {
                Promotion promocao = (Promotion) item;
                titulo.setText(promocao.title);
                detalhe.setText(promocao.description);
                break;
            }
        }
        return view;
    }
}
