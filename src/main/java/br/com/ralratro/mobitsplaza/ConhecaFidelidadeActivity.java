/*
 * Hosts a loyalty screen whose content fragment is chosen from two boolean resources, with the
 * coupon-modality fragment taking precedence over BeneficiosFidelidadeFragment. When neither flag
 * is set, the frame stays empty. A child result with request code 101 and RESULT_OK is passed on
 * as this activity's own RESULT_OK, and the activity then closes.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;


import analytics.AnalyticsTracker;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public class ConhecaFidelidadeActivity extends NavigationBaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conheca_fidelidade);
        // The flags are read through the application context. On recreation this runs again, and
        // replace swaps out any fragment already restored in the frame.
        if(RalratroPlazaApplication.appContext.getResources().getBoolean(R.bool.cupons_modalidade_fidelidade_habilitado)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            final ConhecaCuponsDeModalidadeFidelidadeFragment beneficiosFidelidadeFragment = new ConhecaCuponsDeModalidadeFidelidadeFragment();
            transaction.replace(R.id.conheca_fidelidade_frameLayout, beneficiosFidelidadeFragment);
            transaction.commit();
        }
        else if(RalratroPlazaApplication.appContext.getResources().getBoolean(R.bool.beneficios_fidelidade_habilitado)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            final BeneficiosFidelidadeFragment beneficiosFidelidadeFragment = new BeneficiosFidelidadeFragment();
            transaction.replace(R.id.conheca_fidelidade_frameLayout, beneficiosFidelidadeFragment);
            transaction.commit();
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

  @Override
  public final void onResume() {
    super.onResume();
    // Reports the same screen name that the coupon-modality fragment uses in its own onResume.
    AnalyticsTracker.trackScreen(this, getApplication().getString(R.string.ga_conheca_fidelidade));
  }
}
