/*
 * When the splash animation ends, starts a ClienteRequest if a user is logged in, and always
 * starts a VersaoRequest. Both are keyed by the stored uuid and kept in SplashActivity fields
 * while they run. The client request is always started before the version check.
 */
package br.com.ralratro.mobitsplaza;

import android.view.animation.Animation;

import conexao.ClienteRequest;
import connection.VersaoRequest;

import session.SessionManager;

public final class SplashAnimationListener implements Animation.AnimationListener {
	public final SplashActivity activity;

	public SplashAnimationListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (SessionManager.isUsuarioLogado(this.activity.getBaseContext())) {
			int i = SplashActivity.DEFAULT_CODE;
			this.activity.clienteRequest = new ClienteRequest(this.activity, SessionManager.getUuid(this.activity));
			this.activity.clienteRequest.executar();
		}

		int i = SplashActivity.DEFAULT_CODE;
		this.activity.versaoRequest = new VersaoRequest(this.activity, SessionManager.getUuid(this.activity));
		this.activity.versaoRequest.executar();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
