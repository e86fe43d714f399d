/*
 * A migration terms screen. onCreate inflates the layout and sends clicks on next, cancel, the
 * terms text and the accept checkbox to InstrucoesClickListener2. Each listener gets its own code:
 * 0 for next, 1 for cancel, 2 for the terms text and 3 for the checkbox. onResume tracks the
 * screen in analytics.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;

public class InstrucoesMigracaoActivity extends NavigationBaseActivity
{
	public static final int CODIGO_PADRAO = 0;

	public TextView cancelar;
	public TextView termo;
	public CheckBox aceitarTermo;
	public Button proximo;

	@Override
	public final void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		setContentView (R.layout.instrucao_migracao);

		cancelar = findViewById (R.id.instrucao_migracao_cancelar);
		termo = findViewById (R.id.instrucao_migracao_termo);
		proximo = findViewById (R.id.instrucao_migracao_proximo);
		aceitarTermo = findViewById (R.id.instrucao_migracao_termo_check);

		// Every listener gets this activity along with its code, so one listener class serves all
		// four views.
		proximo.setOnClickListener (new InstrucoesClickListener2 (this, 0));
		cancelar.setOnClickListener (new InstrucoesClickListener2 (this, 1));
		termo.setOnClickListener (new InstrucoesClickListener2 (this, 2));
		aceitarTermo.setOnClickListener (new InstrucoesClickListener2 (this, 3));
	}

	@Override
	public final void onResume ()
	{
		super.onResume ();
		// Tracked on every resume, not only when the screen is first created.
		AnalyticsTracker.trackScreen (this, getString (R.string.ga_instrucao_fidelidade));
	}
}
