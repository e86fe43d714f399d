package br.com.ralratro.mbframeworkestacionamento;

import android.os.Bundle;

import androidx.fragment.app.a_2;
import androidx.fragment.app.v0_2;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import parking.ticket.TicketLookupFragment;

public class EstacionamentoLinkcActivity extends EstacionamentoActivity {
	
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Added only on first creation; after recreation the fragment manager restores the
		// fragment, and adding again would duplicate it.
		if (savedInstanceState == null) {
			v0_2 fragmentManager = getSupportFragmentManager();
			a_2 fragmentTransaction = new a_2(fragmentManager);
			fragmentTransaction.q = true;
			fragmentTransaction.b(R.id.mb_estacionamento_container_frag, TicketLookupFragment.class, null);
			fragmentTransaction.e(false);
		}
	}
}
