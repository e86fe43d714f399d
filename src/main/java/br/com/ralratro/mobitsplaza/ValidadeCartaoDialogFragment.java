/*
 * Builds both choice lists in code each time the dialog is created, pre-fills them from the
 * argument, and writes back to the host only on OK with both fields filled; the host must be a
 * PagarTicketNEPOSActivity.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Card expiry picker of PagarTicketNEPOSActivity: a month (01-12) and a year (this one and the ten
 * after it); OK writes "MM/yyyy" into the activity's expiry field, the same form the card scanner
 * writes. The "validade" argument (MM/yyyy) fills both in.
 */
public class ValidadeCartaoDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = requireActivity().getLayoutInflater().inflate(R.layout.mb_validade_cartao_dialog, null);
		final AutoCompleteTextView mes = view.findViewById(R.id.validade_cartao_mes);
		final AutoCompleteTextView ano = view.findViewById(R.id.validade_cartao_ano);

		ArrayList<String> meses = new ArrayList<>();
		for (int i = 1; i <= 12; i++) {
			// %02d pads single digits, so the months read 01 to 12 and match the MM form.
			meses.add(String.format("%02d", i));
		}
		ArrayList<String> anos = new ArrayList<>();
		int anoAtual = Calendar.getInstance().get(Calendar.YEAR);
		// The loop is inclusive at both ends: anoAtual through anoAtual + 10 gives eleven years.
		for (int i = anoAtual; i <= anoAtual + 10; i++) {
			anos.add(String.valueOf(i));
		}
		mes.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.mb_lista_item, meses));
		ano.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.mb_lista_item, anos));

		String validade = getArguments() != null ? getArguments().getString("validade", "") : "";
		String[] partes = validade.split("/");
		// A missing argument becomes an empty string, which splits into one part, so both fields
		// stay blank; only a value with exactly one slash fills them.
		if (partes.length == 2) {
			// false keeps setText from filtering and from opening the suggestion list.
			mes.setText(partes[0], false);
			ano.setText(partes[1], false);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder.setTitle(R.string.mb_validade);
		builder.setView(view);
		builder.setPositiveButton(R.string.ok, (dialog, id) -> {
			if (mes.getText().length() > 0 && ano.getText().length() > 0) {
				((PagarTicketNEPOSActivity) requireActivity()).validadeCartao.setText(mes.getText() + "/" + ano.getText());
			}
		});
		builder.setNegativeButton(R.string.mb_cancelar, new ValidadeCartaoCancelListener(this, 0));
		return builder.create();
	}
}
