/*
 * Each kind casts target to the object that kind expects, so whoever posts it must pair the kind
 * with the right target type; a kind without a case does nothing when run.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Work posted with a delay. Kind 1: focuses the home search field and opens the keyboard after
 * the search panel is shown. Kind 2: runs the coupon search typed in ListarCuponsActivity (from
 * page 1). Kind 3: loads the coupon page the list scrolled to (plain or searched listing). Kind 5: starts the related-coupons request built by
 * VerCupomFragment.baixarCuponsRelacionados. Kind 25: swaps the loyalty card's loading layout for
 * its data layout once the points are filled in.
 */
public final class DelayedRunnable implements Runnable {
	public final int kind;
	public final Object target;

	public DelayedRunnable(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 1: {
				DestaquesActivity activity = (DestaquesActivity) this.target;
				activity.searchView.requestFocus();
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(activity.searchView.findFocus(), InputMethodManager.SHOW_IMPLICIT);
				break;
			}
			case 2: {
				// Kind 2 expects a MultiPurposeCallback, and the list activity is that callback's
				// own target.
				ListarCuponsActivity activity = (ListarCuponsActivity) ((MultiPurposeCallback) this.target).target;
				// Resetting filteredPage first makes a new search request its first page rather
				// than the page that earlier scrolling reached.
				activity.filteredPage = 1;
				activity.requestCupons();
				break;
			}
			case 3: {
				ListarCuponsActivity activity = ((CuponsScrollListener) this.target).activity;
				// An empty termoBusca means no search is active: with termoBusca empty and
				// cuponsPage 3, page 3 of the plain listing is requested; otherwise filteredPage
				// is used.
				activity.requestPage(activity.termoBusca.equals("") ? activity.cuponsPage : activity.filteredPage);
				break;
			}
			case 5: {
				VerCupomFragment fragment = (VerCupomFragment) this.target;
				// When conexaoCuponsRelacionados is null at run time, nothing is executed.
				if (fragment.conexaoCuponsRelacionados != null) {
					fragment.conexaoCuponsRelacionados.executar();
				}
				break;
			}
			case 25: {
				br.com.ralratro.mobitsplaza.argo.DestaquesActivity activity = (br.com.ralratro.mobitsplaza.argo.DestaquesActivity) this.target;
				activity.fidelityLoadingLayout.setVisibility(View.GONE);
				activity.fidelityDataLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
