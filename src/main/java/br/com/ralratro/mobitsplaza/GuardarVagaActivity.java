/*
 * Base screen for a saved parking spot. On every resume it reads the spot text and its timestamp
 * from the app's private shared preferences. It hands them to the subclass through aoVagaGuardada,
 * or calls aoSemVagaGuardada when nothing is stored.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;

public abstract class GuardarVagaActivity extends NavigationBaseActivity
{

	public abstract void aoVagaGuardada (String dados, long dataVaga);

	public abstract void aoSemVagaGuardada ();

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.guardar_vaga);
	}

	public final void carregarVagaGuardada ()
	{
		String vaga = getSharedPreferences (getString (R.string.shared_pref_prefix),
				Context.MODE_PRIVATE).getString (("vaga"),
				null);
		// Only the "vaga" string decides whether a spot exists; a missing "dataVaga" is passed on
		// as 0.
		if (vaga != null)
		{
			aoVagaGuardada (vaga, getSharedPreferences (getString (R.string.shared_pref_prefix), Context.MODE_PRIVATE)
					.getLong ("dataVaga", 0));
		}
		else
		{
			aoSemVagaGuardada ();
		}
	}

	@Override
	public final void onResume ()
	{
		super.onResume ();
		carregarVagaGuardada ();
		AnalyticsTracker.trackScreen (this, getString (R.string.ga_guardar_vaga));
	}

}
