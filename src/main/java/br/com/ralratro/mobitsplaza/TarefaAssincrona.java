/*
 * Builds a store link and a web fallback from the running app's package name and hands both to the
 * IntentHelper.
 */
package br.com.ralratro.mobitsplaza;

import android.view.View;

import app.shopping.menu.IntentHelper;

/**
 * Kind 2: the update button of the splash version alert. It opens the app's page in the store
 * app, or in the browser when no store app handles it; the alert stays open.
 */
public final class TarefaAssincrona implements View.OnClickListener {
	public final SplashActivity activity;
	public final int kind;
	public final IntentHelper intentHelper;

	public TarefaAssincrona(SplashActivity activity, int kind, IntentHelper intentHelper) {
		this.activity = activity;
		this.kind = kind;
		this.intentHelper = intentHelper;
	}

	@Override
	public final void onClick(View v) {
		String pacote = this.activity.getPackageName();
		// The market scheme reaches an installed store app; the https page for the same package id
		// opens when no store app can.
		this.intentHelper.openUriWithFallback("market://details?id=" + pacote,
				"https://play.google.com/store/apps/details?id=" + pacote);
	}
}
