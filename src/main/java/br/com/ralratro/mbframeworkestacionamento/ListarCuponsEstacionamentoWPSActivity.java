/*
 * Shows the coupons received in the launching intent under cuponsEstacionamento inside a
 * CupomListFragment, or the empty message when there are none. A coupon reaching applyCupom,
 * directly or from a request 1001 result, is logged to analytics and returned to the caller with
 * RESULT_OK under the extra cupom, and the activity finishes.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.AnalyticsTracker;
import app.backnav.GeofenceHelper;

import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;

import parking.ticket.BaseActivity;
import parking.ticket.CupomListFragment;
import parking.ticket.OnCupomSelecionadoListener;

import tracking.AnalyticsHelper;

import text.TextBuilder;

import java.util.ArrayList;

public class ListarCuponsEstacionamentoWPSActivity extends BaseActivity implements OnCupomSelecionadoListener {

    /**
     * Can end up null when the intent lacks the extra; the emptiness check below handles that.
     */
    public ArrayList cupons;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_lista_promocoes_estacionamento);
        super.setupToolbar(R.string.mb_actionbar_cupons);
        cupons = new ArrayList();

        final Intent intent = getIntent();
        if(intent != null) {
            // getParcelableArrayListExtra returns null when the extra is absent, replacing the
            // empty list set just above.
            cupons = (ArrayList) intent.getParcelableArrayListExtra("cuponsEstacionamento");
        }

        setEmptyListText(R.string.mb_nao_ha_cupons);

        if (cupons != null && cupons.size() != 0) {
            CupomListFragment cupomListFragment = new CupomListFragment();

            Bundle args = new Bundle();
            // The fragment reads the list from its arguments under the same key the intent used.
            args.putParcelableArrayList("cuponsEstacionamento", cupons);
            cupomListFragment.setArguments(args);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The fragment goes into the promocoes_estacionamento_lista_frag container; replace
            // drops any fragment already there.
            fragmentTransaction.replace(R.id.promocoes_estacionamento_lista_frag, cupomListFragment);
            fragmentTransaction.commit();
        } else {
            // Null or empty list: the empty message is shown in the wrapper layout.
            showListLayout(null);
            showEmptyList(R.id.promocoes_estacionamento_wrapper_layout);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with RESULT_OK and data is used; a cancelled result, for example, is
        // ignored.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            MBCupomEstacionamentoWPS cupom = data.getParcelableExtra("cupom");
            applyCupom(cupom);
        }
    }

    @Override
    public final void onResume() {
        getString(R.string.mb_ga_cupons_estacionamento);
        AnalyticsTracker.trackScreen(this);
        AnalyticsHelper.trackScreenView(this, getString(R.string.mb_fb_sw_cupons_estacionamento));
        super.onResume();
    }

    public final void applyCupom(final MBCupomEstacionamentoWPS cupom) {
        String cupomId = cupom.getIdCupom();

        GeofenceHelper geofenceHelper = new GeofenceHelper(R.string.mb_fb_cat_cupom_estacionamento, this, "aplicar_desconto");
        ((Bundle) geofenceHelper.obj3).putString("cupom_id", String.valueOf(cupomId));
        AnalyticsHelper.trackEvent(this, geofenceHelper);

        getString(R.string.mb_ga_cupons_estacionamento);
        getString(R.string.mb_ga_aplicou_cupom_estacionamento);
        TextBuilder.of("").append(cupom.getIdCupom());


        MBFrameworkEstacionamento.getInstance(this).getAnalyticsListener();

        final Intent data = new Intent();
        // The coupon goes back under the same cupom key read in onActivityResult, so callers use
        // one key either way.
        data.putExtra("cupom", cupom);

        setResult(RESULT_OK, data);
        finish();
    }
}
