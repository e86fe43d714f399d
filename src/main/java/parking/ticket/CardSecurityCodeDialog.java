/*
 * Dialog fragment that asks for the card security code. The host must implement
 * CardDialogListener, and onAttach throws otherwise. The brand passed in the arguments under
 * bandeira sets a 4-digit limit for Amex and 3 otherwise. onResume attaches
 * SecurityCodeClickListener to both buttons, which validates the code, stores it in securityCode
 * and calls the host's onConfirm.
 */
package parking.ticket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.backnav.AlertDialog2;
import app.backnav.DialogBuilder;
import app.dialogs.DialogClickDispatcher;
import app.dialogs.DialogDismissAction;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import storage.CartaoStorage;

import util.StringUtils;

/**
 * Dialog do cartão de crédito
 */
public class CardSecurityCodeDialog extends DialogFragment {

	public static final int ACTION_CONFIRM = 0;

	public String errorMessage;

	/**
	 * Filled by SecurityCodeClickListener only after validation passes, just before onConfirm, so
	 * the host should read it inside that callback.
	 */
	public String securityCode;

	public String bandeira;

	public EditText codeInput;

	public View dialogView;

	public CardDialogListener listener;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);

		try {
			// The cast doubles as a check that the host implements the callback, and a failure is
			// rethrown with the host's name in the message.
			this.listener = (CardDialogListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(StringUtils.join(context, new StringBuilder(),
					" must implement ValidadeCartaoDialogListener"));
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		DialogBuilder builder = new DialogBuilder(this.getActivity());
		builder.setTitleText(getString(R.string.mb_codigo_seguranca_titulo));
		this.dialogView = this.getActivity().getLayoutInflater().inflate(R.layout.mb_codigo_seguranca_cartao_dialog, (ViewGroup) null);
		this.codeInput = this.dialogView.findViewById(R.id.numero_codigo_seguranca);

		// Without arguments, bandeira stays null and the code falls back to the 3-digit limit.
		if (this.getArguments() != null) {
			this.bandeira = this.getArguments().getString("bandeira");
		}

		if ("Amex".equalsIgnoreCase(this.bandeira)) {
			CartaoStorage.setMaxLength(codeInput, 4);
		} else {
			CartaoStorage.setMaxLength(codeInput, 3);
		}

		builder.setView(this.dialogView);
		builder.setPositiveButton(R.string.mb_ok, new DialogDismissAction(1));
		builder.setNegativeButton(R.string.mb_cancelar, new DialogClickDispatcher(9, this));
		return builder.create();
	}

	@Override
	public final void onResume() {
		super.onResume();
		AlertDialog2 alertDialog = (AlertDialog2) this.getDialog();
		alertDialog.getWindow().setSoftInputMode(5);
		// setCancelable(false) stops back presses and outside taps from closing the dialog, so it
		// closes only through its buttons.
		alertDialog.setCancelable(false);
		// Action 0 runs validation and confirmation, and action 1 only hides the keyboard and
		// dismisses.
		alertDialog.getDialogButton(-1).setOnClickListener(new SecurityCodeClickListener(this, 0));
		alertDialog.getDialogButton(-2).setOnClickListener(new SecurityCodeClickListener(this, 1));
	}

}
