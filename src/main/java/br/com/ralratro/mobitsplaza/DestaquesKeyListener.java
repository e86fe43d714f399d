/*
 * Starts a DestaquesActivity search when Enter is released in the search field. It hides the
 * keyboard and skips a term equal, ignoring case, to the one last searched. Otherwise it resets
 * the results, cancels any running BuscaConexao and starts a new one with the session token.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import rede.BuscaConexao;
import session.SessionManager;

public final class DestaquesKeyListener implements View.OnKeyListener {
	public final DestaquesActivity activity;

	public DestaquesKeyListener(DestaquesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter is consumed on both press and release, but only the release acts; other keys
		// return false and pass through.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				InputMethodManager imm = (InputMethodManager) this.activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.activity.searchView.getWindowToken(), 0);

				// Pressing Enter again on the same term, even with different letter case, does
				// nothing.
				if (this.activity.ultimoTermo.equalsIgnoreCase(this.activity.termoBusca)) {
					return true;
				}
				this.activity.termoBusca = this.activity.ultimoTermo;

				DestaquesActivity.prepararNovaBusca(this.activity);

				// Cancelling first means only the newest search connection stays running.
				if(this.activity.conexao != null) {
					this.activity.conexao.cancelar();
				}

				this.activity.conexao = new BuscaConexao(this.activity, this.activity.termoBusca, SessionManager.getToken(this.activity));
				this.activity.conexao.iniciar();
			}

			return true;
		}
		return false;
	}
}
