/*
 * Acts only when the box becomes checked; unchecking it, or checking it while no terms are
 * available, does nothing.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

/**
 * "Save card" check box of the ticket payment: checking it while the parking terms exist and were
 * not yet accepted by this customer opens them for acceptance (result 107 in the activity).
 */
public final class SaveCardCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final PagarTicketNEPOSActivity activity;

	public SaveCardCheckListener(PagarTicketNEPOSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked || !activity.termoDisponivel) {
			return;
		}
		boolean aceito = activity.getSharedPreferences("TERMODEUSO", Context.MODE_PRIVATE)
				.getBoolean("ACEITETERMOV1" + activity.sessao.getCustomerCode(), false);
		if (!aceito) {
			// This class is resolved through RalratroPlazaApplication.instance, not apiClient.
			Intent i = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.instance.resolve(TermoDeUsoActivity.class).getClass());
			i.putExtra("URL", "file:///android_asset/estacionamento_termo_uso.html");
			activity.startActivityForResult(i, 107);
		}
	}
}
