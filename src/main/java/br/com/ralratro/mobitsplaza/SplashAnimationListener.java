package br.com.ralratro.mobitsplaza;

import android.view.animation.Animation;

import conexoes.ClienteRequest;
import conexoes.VersaoRequest;

import session.SessionManager;

public final class SplashAnimationListener implements Animation.AnimationListener {
	public final SplashActivity activity;

	public SplashAnimationListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (SessionManager.isLogado(this.activity.getBaseContext())) {
			int i = SplashActivity.DEFAULT_CODE;
			this.activity.clienteRequest = new ClienteRequest(this.activity, SessionManager.getToken(this.activity));
			this.activity.clienteRequest.iniciar();
		}

		int i = SplashActivity.DEFAULT_CODE;
		this.activity.versaoRequest = new VersaoRequest(this.activity, SessionManager.getToken(this.activity));
		this.activity.versaoRequest.iniciar();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
