/*
 * Snackbar callback that finishes its activity: onEvent ignores both the event code and the
 * snackbar object, so every event it receives ends the target screen the same way.
 */
package app.dialogs;

import android.app.Activity;

import feedback.SnackbarCallback;

/**
 * Closes the screen once its error Snackbar goes away. kind tells the screen: 0 the promotion
 * screen, 1 the mall screen, 2 the coupon screen; all three are finished the same way.
 */
public final class SnackbarActionListener extends SnackbarCallback {
	public final Activity target;
	public final int kind;

	public SnackbarActionListener(Activity target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void onEvent(int event, Object snackbar) {
		target.finish();
	}
}
