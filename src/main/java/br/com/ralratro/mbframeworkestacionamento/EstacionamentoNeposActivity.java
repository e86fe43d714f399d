package br.com.ralratro.mbframeworkestacionamento;

import android.os.Bundle;

import androidx.fragment.app.a_2;
import androidx.fragment.app.v0_2;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import parking.ticket.ConsultarTicketNeposFragment;

public class EstacionamentoNeposActivity extends EstacionamentoActivity {
	
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation the existing fragment is restored by the fragment manager, so it is added
		// only when there is no saved state.
		if (savedInstanceState == null) {
			v0_2 fragmentManager = getSupportFragmentManager();
			a_2 fragmentTransaction = new a_2(fragmentManager);
			fragmentTransaction.q = true;
			fragmentTransaction.b(R.id.mb_estacionamento_container_frag, ConsultarTicketNeposFragment.class, null);
			fragmentTransaction.e(false);
		}
	}
}
