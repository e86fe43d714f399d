package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.a_2;
import androidx.fragment.app.v0_2;

import analytics.AnalyticsTracker;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public class ConhecaFidelidadeActivity extends NavigationBaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conheca_fidelidade);
        // The modalidade coupons flag takes precedence. If both flags are false, no fragment is
        // added.
        if(RalratroPlazaApplication.appContext.getResources().getBoolean(R.bool.cupons_modalidade_fidelidade_habilitado)) {
            v0_2 fragmentManager = H();
            a_2 transaction = new a_2(fragmentManager);
            final ConhecaCuponsDeModalidadeFidelidadeFragment beneficiosFidelidadeFragment = new ConhecaCuponsDeModalidadeFidelidadeFragment();
            transaction.j(beneficiosFidelidadeFragment, R.id.conheca_fidelidade_frameLayout);
            transaction.e( false);
        }
        else if(RalratroPlazaApplication.appContext.getResources().getBoolean(R.bool.beneficios_fidelidade_habilitado)) {
            v0_2 fragmentManager = H();
            a_2 transaction = new a_2(fragmentManager);
            final BeneficiosFidelidadeFragment beneficiosFidelidadeFragment = new BeneficiosFidelidadeFragment();
            transaction.j(beneficiosFidelidadeFragment, R.id.conheca_fidelidade_frameLayout);
            transaction.e( false);
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 101 is passed back to this screen's caller, and this
        // screen closes as well.
        if(requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

  @Override
  public final void onResume() {
    super.onResume();
    AnalyticsTracker.trackScreen(this, getApplication().getString(R.string.ga_conheca_fidelidade));
  }
}
