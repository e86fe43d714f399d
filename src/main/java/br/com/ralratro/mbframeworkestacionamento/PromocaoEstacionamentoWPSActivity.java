/*
 * Host screen that installs ParkingPromoFragment into R.id.promocao_estacionamento_frag and hands
 * it every extra of the intent unchanged as its arguments; the screen itself reads no extras.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import parking.ticket.BaseActivity;
import parking.ticket.CarregadorImagem;
import parking.ticket.ParkingPromoFragment;

/**
 * Shows one WPS parking discount (ParkingPromoFragment) for the ticket being paid. The intent
 * carries "promocaoEstacionamento" and "ticket"; the fragment sets RESULT_OK with the discounted
 * "ticket" and closes the screen when the discount is applied.
 */
public class PromocaoEstacionamentoWPSActivity extends BaseActivity implements CarregadorImagem {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the fragment transaction so the container view exists when the
		// committed add runs.
		setContentView(R.layout.mb_promocao_estacionamento);
		setupToolbar(R.string.mb_actionbar_descontos);

		// The fragment is added once; after a recreation the fragment manager restores it.
		if (savedInstanceState == null) {
			ParkingPromoFragment fragment = new ParkingPromoFragment();
			// getExtras is null when the screen was started with no extras; the fragment then gets
			// null arguments.
			fragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.promocao_estacionamento_frag, fragment);
			ft.commit();
		}
	}
}
