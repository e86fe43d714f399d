/*
 * Fills the shared parking layout with a TicketLookupFragment, added only when there is no saved
 * state, so recreation restores the existing fragment instead of adding a second one.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import parking.ticket.TicketLookupFragment;

public class EstacionamentoLinkcActivity extends EstacionamentoActivity {
	
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setReorderingAllowed(true);
			fragmentTransaction.add(R.id.mb_estacionamento_container_frag, TicketLookupFragment.class, null);
			fragmentTransaction.commit();
		}
	}
}
