package br.com.ralratro.mbframeworkestacionamento;

import android.os.Bundle;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import parking.ticket.BaseActivity;

public abstract class EstacionamentoActivity extends BaseActivity {

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mb_estacionamento);
		setupToolbar(R.string.mb_actionbar_estacionamento);

	}

	/**
	 * Final, so subclasses react to resume through aoRetomarTela, which runs after the base
	 * resume.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		aoRetomarTela();
	}

	/** Resume hook of the parking screens; none of the current ones needs it. */
	public void aoRetomarTela() {
	}
}
