/*
 * Handles a splash dialog button by index: 0, 1 and 2 close the splash screen, and any other index
 * dismisses the dialog and continues startup.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;

public final class SplashDialogListener implements DialogInterface.OnClickListener {
	public final int index;
	public final SplashActivity activity;

	public SplashDialogListener(SplashActivity activity, int index) {
		this.index = index;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.index) {
		default: {
			dialog.dismiss();
			int i = SplashActivity.DEFAULT_CODE;
			// When showTermoIfNotAccepted returns false, startup moves on to the database and
			// permission checks.
			if(!this.activity.showTermoIfNotAccepted()) {
				this.activity.checkDatabaseAndPermissions();
			}
			break;
		}
		case 1: {
		    this.activity.finish();
		    break;
		}
		case 2: {
		    this.activity.finish();
		    break;
		}
		case 0:
			this.activity.finish();
		}
	}
}
