package br.com.ralratro.mbframeworkestacionamento;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.d_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.v0_2;

import backnav.ResultadoActivityCallback;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import contrato.ContratoIniciarActivity;

import app.model2.TransacaoPix;

import parking.ticket.ParkingTicketFragment;

public class EstacionamentoWPSActivity extends EstacionamentoActivity {

	public d_2 intentLauncher;

	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only on first creation, so a restored fragment is not added a second time.
		if (savedInstanceState == null) {
			v0_2 fragmentManager = getSupportFragmentManager();
			a_2 fragmentTransaction = new a_2(fragmentManager);
			fragmentTransaction.q = true;
			fragmentTransaction.b(R.id.mb_estacionamento_container_frag, ParkingTicketFragment.class, null);
			fragmentTransaction.e(false);
		}

		if (getIntent() != null && getIntent().getExtras() != null){

			// The result launcher is registered only when the intent has extras; intentLauncher
			// stays null otherwise.
			intentLauncher = (d_2) registerForActivityResult(new ContratoIniciarActivity(), new ResultadoActivityCallback(16, this));

			final TransacaoPix transacaoPix = getIntent().getExtras().getParcelable("transacao_pix");

			// A pending Pix transaction opens the Pix payment screen at once, forwarding every
			// extra of the original intent.
			if (getIntent().getExtras().getBoolean("abrirTransacaoPendente", false) && transacaoPix != null){

				final Intent intent = new Intent(this, PagarTicketPixWPSActivity.class);
				intent.putExtras(getIntent());

				intentLauncher.a(intent);
			}

		}

	}
}
