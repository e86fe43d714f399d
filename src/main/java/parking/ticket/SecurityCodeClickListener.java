/*
 * Click handler used for both buttons of CardSecurityCodeDialog, chosen by action. Action 0
 * validates the typed code and either shows an error in the layout or stores the code, notifies
 * the host through onConfirm and closes the dialog. Any other action hides the keyboard and closes
 * the dialog without notifying the host.
 */
package parking.ticket;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.material.textfield.TextInputLayout;

public final class SecurityCodeClickListener implements View.OnClickListener {

	public final int action;
	public final CardSecurityCodeDialog dialog;

	public SecurityCodeClickListener(CardSecurityCodeDialog dialog, int action) {
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {

		int selectedAction = this.action;
		CardSecurityCodeDialog codeDialog = this.dialog;
		boolean flag = false;
		switch (selectedAction) {
		case 0:

			// The error is reset on each click, so a stale message never decides the result.
			codeDialog.errorMessage = "";
			// An empty code gets the empty-code message. Amex needs at least 4 digits, which its
			// 4-digit cap makes exactly 4, and any other brand needs exactly 3. For example, 12 is
			// rejected for a non-Amex card, and 1234 is accepted for Amex.
			if (codeDialog.codeInput.length() == 0) {
				codeDialog.errorMessage = codeDialog.getString(R.string.mb_cod_seguranca_vazio);
				flag = true;
			} else if ("Amex".equalsIgnoreCase(codeDialog.bandeira)) {
				if (codeDialog.codeInput.length() < 4) {
					codeDialog.errorMessage = codeDialog.getString(R.string.mb_cod_seguranca_invalido);
					flag = true;
				}
			} else if (codeDialog.codeInput.length() != 3) {
				codeDialog.errorMessage = codeDialog.getString(R.string.mb_cod_seguranca_invalido);
				flag = true;
			}

			if (flag) {
				TextInputLayout textInputLayout = codeDialog.dialogView.findViewById(R.id.codigo_seguranca_layout);
				textInputLayout.setErrorEnabled(true);
				textInputLayout.setError(codeDialog.errorMessage);
			} else {
				// The code is stored before onConfirm so the host can read securityCode in the
				// callback, and only then is the keyboard hidden and the dialog dismissed.
				codeDialog.securityCode = codeDialog.codeInput.getText().toString();
				codeDialog.listener.onConfirm(codeDialog);
				InputMethodManager imm = (InputMethodManager) codeDialog.getActivity().getSystemService("input_method");
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				codeDialog.getDialog().dismiss();
			}

			break;

		default:
			int confirmAction = CardSecurityCodeDialog.ACTION_CONFIRM;
			// Cancelling leaves securityCode untouched and never calls onConfirm.
			InputMethodManager imm = (InputMethodManager) codeDialog.getActivity().getSystemService("input_method");
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			codeDialog.getDialog().dismiss();
		}

	}
}
