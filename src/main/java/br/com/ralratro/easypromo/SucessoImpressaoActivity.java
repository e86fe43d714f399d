/*
 * Shows the outcome of a coupon print for the promotion passed in the "promocao" intent extra.
 * onCreate sets up the toolbar with an up button and shows the promotion's print text. It then
 * walks the participation attributes: one named "Mensagem" overrides that text, and every other
 * attribute becomes a name/value row. Up closes the screen, and onResume reports the screen view
 * to analytics.
 */
package br.com.ralratro.easypromo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.dialogs.BaseAnalyticsActivity;

import modelo.AtributoParticipacao;
import app.model.Promocao;

import java.util.List;

import util.DateFormatter;

public class SucessoImpressaoActivity extends BaseAnalyticsActivity {

    public TextView informacaoTextView;
    public Promocao promocao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sucesso_impressao);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ep_impressao);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra is effectively required: promocao is read below with no null check, so
            // opening this screen without it fails at the first field access.
            promocao = intent.getParcelableExtra("promocao");
        }

        informacaoTextView = findViewById(R.id.informacaoImpressao);
        // The printed coupon's text the print answered (CodigoImpressaoActivity copies it in); a
        // "Mensagem" attribute below replaces it.
        informacaoTextView.setText(promocao.impressao);

        findViewById(R.id.statusLayout).setVisibility(View.VISIBLE);

        LinearLayout atributosPartipacaoLayout = (LinearLayout) findViewById(R.id.atributosPartipacaoLayout);
        if (!promocao.atributosParticipacao.isEmpty()) {
            // Placeholder children are cleared only when there is at least one attribute; with an
            // empty list the layout keeps its inflated content and visibility.
            atributosPartipacaoLayout.removeAllViews();
            for (AtributoParticipacao atributoParticipacao : (List<AtributoParticipacao>) promocao.atributosParticipacao) {
                // Exact, case-sensitive match; if several attributes are named "Mensagem", the
                // last one in list order wins.
                if (atributoParticipacao.nome.equals("Mensagem")) {
                    informacaoTextView.setText(atributoParticipacao.valor);
                } else {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    // Inflated with a null parent, so the item's root layout params are dropped
                    // and addView applies the LinearLayout defaults.
                    View view1 = inflater.inflate(R.layout.atributo_participacao_item, null);
                    ((TextView) view1.findViewById(R.id.nomeTextView)).setText(atributoParticipacao.nome);
                    ((TextView) view1.findViewById(R.id.valorTextView)).setText(atributoParticipacao.valor);
                    atributosPartipacaoLayout.addView(view1);
                }
            }
            atributosPartipacaoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from another screen logs the view again.
        DateFormatter.trackScreen(this, getString(R.string.ep_ga_tela_resultado_impressao_app));
    }
}
