/*
 * A TimerTask that restarts DestaquesActivity's search with the last typed term. run executes on
 * the timer's thread, so the work is posted to the UI thread. There it compares the terms, then
 * replaces the activity's connection with a new BuscaConexao carrying the session token.
 */
package br.com.ralratro.mobitsplaza;

import java.util.TimerTask;

import rede.BuscaConexao;
import session.SessionManager;

/**
 * Timer task of the typed search (kind 0): runs the search for the last typed term on the UI
 * thread, as the Enter key does in DestaquesKeyListener.
 */
public final class AbstractConfig extends TimerTask {
	public final int kind;
	public final Object target;

	public AbstractConfig(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		// The target must be an ActivityTaskHandler wrapping a DestaquesActivity; any other object
		// fails this cast.
		final DestaquesActivity activity = (DestaquesActivity) ((ActivityTaskHandler) this.target).target;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Case is ignored, so typing "Loja" right after a search for "loja" does not
				// search again.
				if (activity.ultimoTermo.equalsIgnoreCase(activity.termoBusca)) {
					return;
				}
				activity.termoBusca = activity.ultimoTermo;

				DestaquesActivity.prepararNovaBusca(activity);

				// Any running search is cancelled before the field is overwritten by the new one.
				if (activity.conexao != null) {
					activity.conexao.cancelar();
				}

				activity.conexao = new BuscaConexao(activity, activity.termoBusca, SessionManager.getToken(activity));
				activity.conexao.iniciar();
			}
		});
	}
}
