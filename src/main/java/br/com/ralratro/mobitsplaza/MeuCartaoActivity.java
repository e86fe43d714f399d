/*
 * Shows the loyalty card holder's plan, name, CPF and, when present, validity date, all read from
 * a ClienteFidelidade built from this activity. The layout is bound in onCreate, and a screen view
 * is sent to AnalyticsTracker on every resume.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;
import app.model.ClienteFidelidade;

public class MeuCartaoActivity extends NavigationBaseActivity {

    public TextView campoPlano;
    public TextView campoTitular;
    public TextView campoCpf;
    public TextView campoValidade;
    public ClienteFidelidade cliente;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meu_cartao_fidelidade);

        campoPlano = (TextView) findViewById(R.id.meu_cartao_plano);
        campoTitular = (TextView) findViewById(R.id.meu_cartao_titular);
        campoCpf = (TextView) findViewById(R.id.meu_cartao_cpf);
        campoValidade = (TextView) findViewById(R.id.meu_cartao_validade);

        cliente = new ClienteFidelidade(this);
        campoPlano.setText(cliente.getPlano());
        campoTitular.setText(cliente.getNome());
        campoCpf.setText(cliente.getCpf());
        View validadeLayout = findViewById(R.id.validadeLayout);
        // The whole validity row is hidden when the value is null or empty, so the card never
        // shows a label with a blank value next to it.
        if (cliente.getValidade() != null && !cliente.getValidade().isEmpty()) {
            validadeLayout.setVisibility(View.VISIBLE);
            campoValidade.setText(cliente.getValidade());
        } else {
            validadeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This runs in onResume rather than onCreate, so coming back to this screen from another
        // one counts as a new view.
        AnalyticsTracker.registrarTela(this, getApplication().getString(R.string.ga_cartao_fidelidade));
    }

}
