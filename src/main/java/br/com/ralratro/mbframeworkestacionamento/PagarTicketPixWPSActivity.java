/*
 * Hosts the Pix payment fragment for a TransacaoPix passed in the intent, passing the discount
 * error flag on to it. Back and Up share one rule. When the screen was opened for a pending
 * transaction, it closes at once with RESULT_CANCELED, a null "recibo" and the transaction.
 * Otherwise a dialog that cannot be cancelled asks the user to confirm leaving, and
 * PixExitClickListener handles the answer.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentTransaction;

import app.backnav.AlertDialogBuilder;
import app.model2.TransacaoPix;
import parking.ticket.BaseActivity;
import parking.ticket.PagarTicketPixFragment;
import parking.ticket.PixExitClickListener;
import app.backnav.AlertDialog2;

public class PagarTicketPixWPSActivity extends BaseActivity {

	public TransacaoPix transacaoPix;
	public AlertDialog2 alertDialog;
	/**
	 * Read from the "abrirTransacaoPendente" extra, false when absent.
	 */
	public boolean transacaoPendente;

	@Override
	public final boolean onSupportNavigateUp() {
		// Matches onBackPressed. It returns false whichever branch runs.
		if (transacaoPendente) {
			Intent intent = new Intent();
			intent.putExtra("recibo", (Parcelable) null);
			intent.putExtra("transacao_pix", transacaoPix);
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		} else {
			AlertDialog2 dialog;
			AlertDialogBuilder builder;
			builder = new AlertDialogBuilder(this);
			builder.setTitle(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_titulo_aviso_pagamento_nao_confirmado);
			builder.setMessage(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_aviso_pagamento_nao_confirmado);
			builder.setNotCancelable();
			builder.setPositiveButton(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_sim, new PixExitClickListener(this, 1));
			builder.setNegativeButton(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_nao, new PixExitClickListener(this, 0));
			dialog = builder.create();
			// The dialog is kept so onDestroy can close it if it is still showing when the
			// activity is destroyed.
			alertDialog = dialog;
			dialog.show();
		}
		return false;
	}

	@Override
	public final void onBackPressed() {
		if (transacaoPendente) {
			Intent intent = new Intent();
			intent.putExtra("recibo", (Parcelable) null);
			intent.putExtra("transacao_pix", transacaoPix);
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		} else {
			AlertDialog2 dialog;
			AlertDialogBuilder builder;
			builder = new AlertDialogBuilder(this);
			builder.setTitle(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_titulo_aviso_pagamento_nao_confirmado);
			builder.setMessage(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_aviso_pagamento_nao_confirmado);
			builder.setNotCancelable();
			builder.setPositiveButton(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_sim, new PixExitClickListener(this, 1));
			builder.setNegativeButton(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_nao, new PixExitClickListener(this, 0));
			dialog = builder.create();
			alertDialog = dialog;
			dialog.show();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentTransaction transaction;

		setContentView(br.com.ralratro.mobitsplaza.campinasshopping.R.layout.mb_pagar_ticket_estacionamento_pix_wps);

		setupToolbar(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_actionbar_pagamento_pix);

		PagarTicketPixFragment fragment = new PagarTicketPixFragment();

		// Extras are read only when there is an intent. The fragment gets arguments only when a
		// transaction is present.
		if (getIntent() != null) {
			transacaoPix = getIntent().getExtras().getParcelable("transacao_pix");
			transacaoPendente = getIntent().getExtras().getBoolean("abrirTransacaoPendente", false);
			boolean erroAplicarDesconto = getIntent().getExtras().getBoolean("erroAoAplicarDesconto", false);
			if (transacaoPix != null) {
				Bundle arguments = new Bundle();
				arguments.putParcelable("transacao_pix", transacaoPix);
				arguments.putBoolean("erroAoAplicarDesconto", erroAplicarDesconto);
				fragment.setArguments(arguments);
			}
		}

		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the existing one, and adding it again would stack a second copy in the
		// container.
		if (savedInstanceState == null) {
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.setReorderingAllowed(true);
			transaction.add(br.com.ralratro.mobitsplaza.campinasshopping.R.id.mb_estacionamento_pix_container_frag, fragment, null);
			transaction.commit();
		}
	}

	@Override
	public final void onDestroy() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.close();
		}
		super.onDestroy();
	}
}
