/*
 * Each kind either calls a fragment method or works through the host, which must be a
 * VerCupomActivity for kind 0 and a NavigationBaseActivity for kind 2.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.view.View;

import session.SessionManager;

/**
 * Buttons of VerCupomFragment. Kind 0: redeem the coupon (without a session the account screen
 * opens first, and VerCupomActivity redeems on its RESULT_OK under request 4000). Kind 1: all
 * coupons. Kind 2: the coupon's page.
 */
public final class VerCupomClickListener implements View.OnClickListener {
	public final VerCupomFragment fragment;
	public final int kind;

	public VerCupomClickListener(VerCupomFragment fragment, int kind) {
		this.fragment = fragment;
		this.kind = kind;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0: {
				VerCupomActivity activity = (VerCupomActivity) fragment.requireActivity();
				// An empty session string counts as signed out.
				if (SessionManager.getSession(activity).equals("")) {
					Intent intent = new Intent(activity.getApplicationContext(),
							RalratroPlazaApplication.apiClient.resolve(CadastrarContaActivity.class).getClass());
					intent.putExtra("index_tela", 109);
					// Started from the activity rather than the fragment, so the activity's own
					// onActivityResult sees request 4000.
					activity.startActivityForResult(intent, 4000);
				} else {
					activity.emitirCupom();
				}
				break;
			}
			case 1:
				fragment.irParaTodosOsCupons();
				break;
			case 2:
				((NavigationBaseActivity) fragment.requireActivity()).openCustomTab(fragment.cupom.url);
				break;
		}
	}
}
