/*
 * Supplies the promotion list adapter: a PromoAdapter built from getActivity() and the given
 * promotions.
 */
package br.com.ralratro.mobitsplaza.argo;

import app.model.Promocao;
import app.shopping.lists.PromoAdapter;

import java.util.ArrayList;

public class ListarPromocoesFragment extends br.com.ralratro.mobitsplaza.ListarPromocoesFragment
{

	@Override
	public PromoAdapter getPromocoesAdapter(ArrayList<Promocao> arrayPromocoes)
	{
		return new PromoAdapter(getActivity(), arrayPromocoes);
	}

}
