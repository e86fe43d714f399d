/*
 * Account-registration screen variant whose phone step hides the intro text and shows the phone
 * layout.
 */
package br.com.ralratro.mobitsplaza.argo;

import android.view.View;

public class CadastrarContaActivity extends br.com.ralratro.mobitsplaza.CadastrarContaActivity
{

	@Override
	public final void showPhoneSection()
	{
		textoInicial.setVisibility(View.GONE);
		telefoneLayout.setVisibility(View.VISIBLE);
	}

}
