/*
 * Keeps a statement row's exit-date and tariff text views, so StatementAdapter looks them up only
 * when it inflates a row.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class StatementHolder {

    public StatementHolder(View row) {
        exitDate = row.findViewById(R.id.extrato_lista_celula_data_saida);
        tariff = row.findViewById(R.id.extrato_lista_celula_tarifa);
    }

    public final TextView exitDate;
    public final TextView tariff;
}
