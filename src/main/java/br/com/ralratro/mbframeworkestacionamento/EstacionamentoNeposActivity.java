/*
 * Fills the shared parking layout with a ConsultarTicketNeposFragment; it is added only on a fresh
 * start, because after recreation the fragment manager restores the fragment itself.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import parking.ticket.ConsultarTicketNeposFragment;

public class EstacionamentoNeposActivity extends EstacionamentoActivity {
	
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setReorderingAllowed(true);
			fragmentTransaction.add(R.id.mb_estacionamento_container_frag, ConsultarTicketNeposFragment.class, null);
			fragmentTransaction.commit();
		}
	}
}
