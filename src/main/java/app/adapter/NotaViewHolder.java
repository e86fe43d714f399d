/*
 * Holds the loyalty-type icon, the status view and the two date views of one Nota row. They are
 * looked up once, so NotasAdapter can reuse a cell through its tag.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class NotaViewHolder {
    public final ImageView icon;
    public final TextView status;
    public final TextView dataAvaliacao;
    public final TextView dataEnvio;

    public NotaViewHolder(View view) {
        this.icon = (ImageView) view.findViewById(R.id.adapter_notas_tipo_fidelidade);
        this.status = (TextView) view.findViewById(R.id.adapter_notas_status);
        this.dataAvaliacao = (TextView) view.findViewById(R.id.adapter_notas_data_avaliacao);
        this.dataEnvio = (TextView) view.findViewById(R.id.adapter_notas_data_envio);
    }
}
