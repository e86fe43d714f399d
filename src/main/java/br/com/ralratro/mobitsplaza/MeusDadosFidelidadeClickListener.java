/*
 * Routes the buttons of MeusDadosFidelidadeFragment by index: 0 reloads the client data, 1 opens
 * the card screen, and any other index opens the statement.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class MeusDadosFidelidadeClickListener implements View.OnClickListener {
	public final int index;
	public final MeusDadosFidelidadeFragment fragment;

	public MeusDadosFidelidadeClickListener(MeusDadosFidelidadeFragment fragment, int index) {
		this.index = index;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (this.index) {
			case 0: {
				// Only the reload is logged; the two navigation buttons log nothing here.
				Bundle bundle = new Bundle();
				bundle.putString("categoria", this.fragment.truncarFirebase(this.fragment.getString(R.string.ga_fidelidade)));
				this.fragment.getmFirebaseAnalytics().logEvent("recarregar_dados", bundle);

				this.fragment.atualizarCliente();
				break;
			}
			case 1: {
				this.fragment.irParaMeuCartao();
				break;
			}
			default: {
				this.fragment.irParaExtrato();
			}
		}
	}
}
