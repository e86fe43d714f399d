/*
 * Fills the shared parking layout with a ParkingTicketFragment. When asked to, it can also go
 * straight to PagarTicketPixWPSActivity to resume a pending Pix transaction passed in the intent.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import backnav.ResultadoActivityCallback;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import app.model2.TransacaoPix;

import parking.ticket.ParkingTicketFragment;

public class EstacionamentoWPSActivity extends EstacionamentoActivity {

	public ActivityResultLauncher<Intent> intentLauncher;

	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setReorderingAllowed(true);
			fragmentTransaction.add(R.id.mb_estacionamento_container_frag, ParkingTicketFragment.class, null);
			fragmentTransaction.commit();
		}

		if (getIntent() != null && getIntent().getExtras() != null){

			// The launcher is registered during onCreate, as the activity result API requires, and
			// only when extras exist; results are handled by ResultadoActivityCallback with code
			// 16.
			intentLauncher = registerForActivityResult(new StartActivityForResult(), new ResultadoActivityCallback(16, this));

			final TransacaoPix transacaoPix = getIntent().getExtras().getParcelable("transacao_pix");

			// Only on a fresh start, with the "abrirTransacaoPendente" flag set and a transaction
			// present, does it forward every extra to the payment screen, so a rotation does not
			// open it again.
			if (savedInstanceState == null && getIntent().getExtras().getBoolean("abrirTransacaoPendente", false) && transacaoPix != null){

				final Intent intent = new Intent(this, PagarTicketPixWPSActivity.class);
				intent.putExtras(getIntent());

				intentLauncher.launch(intent);
			}

		}

	}
}
