/*
 * The account tutorial variant of InstrucoesActivity. It swaps the button labels for
 * account-specific strings and ignores any custom finish text. Before finishing through the base
 * class, it logs the same tutorial-finished event with sucesso no on cancel and yes on conclude.
 * The screen is also tracked in analytics on every resume.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;

public class InstrucoesContaActivity extends InstrucoesActivity
{

	@Override
	public final void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
	}

	@Override
	public final void onResume ()
	{
		super.onResume ();
		AnalyticsTracker.trackScreen (this, getString (R.string.ga_instrucao_conta));
	}

	@Override
	public final String getRotuloCancelar ()
	{
		return getString (R.string.introducao_mais_tarde);
	}

	@Override
	public final String getRotuloInicial ()
	{
		// Always the entry label, so the custom_string_concluir extra has no effect on this
		// screen.
		return getString (R.string.introducao_entrar);
	}

	@Override
	public final String getRotuloProximo ()
	{
		return getString (R.string.introducao_continuar);
	}

	@Override
	public final void cancelar ()
	{
		Bundle bundle = new Bundle ();

		bundle.putString ("categoria", truncateText (getString (R.string.ga_conta_shopping)));
		// A cancel counts as an unsuccessful completion under the same event name that concluir
		// logs.
		bundle.putString ("sucesso", truncateText (getString (R.string.ga_sucesso_nao)));
		analytics.logEvent("exibir_tutorial_concluido", bundle);


		super.cancelar ();
	}

	@Override
	public final void concluir ()
	{
		Bundle bundle = new Bundle ();

		bundle.putString ("categoria", truncateText (getString (R.string.ga_conta_shopping)));
		bundle.putString ("sucesso", truncateText (getString (R.string.ga_sucesso_sim)));
		analytics.logEvent("exibir_tutorial_concluido", bundle);

		super.concluir ();
	}

}
