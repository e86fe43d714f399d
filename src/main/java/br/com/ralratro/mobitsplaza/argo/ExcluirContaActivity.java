/*
 * Builds the account-deletion explanation by filling a resource template with the full mall name
 * plus optional coupon and loyalty sentences. Each optional sentence is an empty string when its
 * feature is off.
 */
package br.com.ralratro.mobitsplaza.argo;

import android.os.Bundle;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.easypromo.componente.TextViewCustomFont;

public class ExcluirContaActivity extends br.com.ralratro.mobitsplaza.ExcluirContaActivity
{

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		resources = getResources();

		TextViewCustomFont descricao = findViewById(R.id.excluir_conta_descricao);

		String descricaoCupom = "";

		// Coupon wording is shown when coupons are enabled, or when a loyalty program exists with
		// coupon-loyalty enabled.
		if (RalratroPlazaApplication.isCouponEnabled() || (RalratroPlazaApplication.hasLoyaltyProgram() && RalratroPlazaApplication.isCouponLoyaltyEnabled()))
			descricaoCupom = getString(R.string.excluir_conta_descricao_cupom);

		String descricaoFidelidade = "";

		if (resources.getBoolean(R.bool.fidelidade_clube))
			descricaoFidelidade = getString(R.string.excluir_conta_descricao_fidelidade, getString(R.string.nome_programa));

		// Empty pieces leave their template slots blank.
		descricao.setText(getString(R.string.excluir_conta_descricao, getString(R.string.nome_extenso_shopping), descricaoCupom, descricaoFidelidade));

	}

}
