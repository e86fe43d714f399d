/*
 * Keeps a button enabled exactly while its checkbox is checked, re-reading the box on every click;
 * IntervencaoNEPOSBaseActivity uses it to gate the authorise button on accepting the terms.
 */
package br.com.ralratro.mobitsplaza;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public final class TermoCheckListener implements View.OnClickListener {
	public final Button button;
	public final CheckBox checkBox;

	public TermoCheckListener(final Button button, final CheckBox checkBox) {
		this.button = button;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(final View v) {
		this.button.setEnabled(checkBox.isChecked());
	}
}
