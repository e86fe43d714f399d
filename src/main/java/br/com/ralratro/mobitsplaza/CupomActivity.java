/*
 * Hosts one CupomFragment in a plain FrameLayout created in code, whose generated id serves as the
 * transaction's container. The fragment comes from
 * RalratroPlazaApplication.apiClient.createFragment and receives the activity's extras unchanged
 * as its arguments.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * An emitted coupon (extra "cupomEmitido", a Cupom2: issued now or opened from my coupons): shows it in a CupomFragment, whose
 * parking button starts the coupon payment. Extras "paraRestage" and "fidelidade_beneficios" go to the
 * fragment too.
 */
public class CupomActivity extends NavigationBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // On recreation the fragment manager brings back the fragment it saved, so adding one here
        // again would create a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = (Fragment) RalratroPlazaApplication.apiClient.createFragment(CupomFragment.class);
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
