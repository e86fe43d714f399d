/*
 * Handles clicks on PagarTicketNEPOSActivity, choosing the action by the type fixed at
 * construction. The scan branch starts scanning only when the camera permission is already
 * granted; otherwise it just requests the permission. The other branch hides the keyboard and
 * opens ValidadeCartaoDialogFragment with the expiry field's current text.
 */
package br.com.ralratro.mobitsplaza;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Clicks of the ticket payment screen. Type 0 (scan button) scans the card, asking for the camera
 * permission first (request 1); any other type (expiry field) opens the expiry picker.
 */
public final class ActionClickListener implements View.OnClickListener {
	public final PagarTicketNEPOSActivity activity;
	public final int type;

	public ActionClickListener(PagarTicketNEPOSActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public final void onClick(View v) {
		switch (type) {
			case 0:
				if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					activity.escanearCartao();
				} else {
					// The scan is not started here after asking. The answer arrives at the
					// activity's onRequestPermissionsResult with request code 1.
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
				}
				return;
			// Every type other than 0 ends up here. The keyboard attached to the expiry field's
			// window is closed before the dialog opens.
			default:
				((InputMethodManager) activity.getSystemService("input_method"))
						.hideSoftInputFromWindow(activity.validadeCartao.getWindowToken(), 0);
				ValidadeCartaoDialogFragment dialogFragment = new ValidadeCartaoDialogFragment();
				Bundle bundle = new Bundle();
				// The field's current text, possibly empty, is passed under "validade" for the
				// dialog to read.
				bundle.putString("validade", activity.validadeCartao.getText().toString());
				dialogFragment.setArguments(bundle);
				dialogFragment.show(activity.getSupportFragmentManager(), "ValidadeCartaoDialogFragment");
		}
	}
}
