/*
 * Supplies the offer list adapter: an OfferAdapter built from getActivity() and the given offers.
 */
package br.com.ralratro.mobitsplaza.argo;

import java.util.ArrayList;

import app.model.Oferta;
import app.shopping.lists.OfferAdapter;

public class ListarOfertasFragment extends br.com.ralratro.mobitsplaza.ListarOfertasFragment
{

	@Override
	public OfferAdapter getOfertasAdapter(ArrayList<Oferta> arrayOfertas)
	{
		return new OfferAdapter(getActivity(), arrayOfertas);
	}

}
