/*
 * Used as the cancel listener of a loading dialog, with the kind naming which of
 * VerCupomActivity's three request fields to stop. Each branch cancels the request and sets its
 * field to null, so a second cancel does nothing and a null field means no request of that kind is
 * pending.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;

/**
 * Cancels the coupon request whose loading dialog was cancelled in VerCupomActivity: kind 0 the
 * deep-link lookup, kind 1 the lookup by id, kind 2 the coupon emission.
 */
public final class CupomCancelListener implements DialogInterface.OnCancelListener {
	public final VerCupomActivity activity;
	public final int kind;

	public CupomCancelListener(VerCupomActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		switch (this.kind) {
			case 0:
				if (activity.deepLinkRequest != null) {
					activity.deepLinkRequest.cancel();
					activity.deepLinkRequest = null;
				}
				break;
			case 1:
				if (activity.cupomRequest != null) {
					activity.cupomRequest.cancel();
					activity.cupomRequest = null;
				}
				break;
			case 2:
				if (activity.emitRequest != null) {
					activity.emitRequest.cancel();
					activity.emitRequest = null;
				}
				break;
		}
	}
}
