/*
 * Supplies the favourites list adapter as a StoreAdapter over the given sections, using the passed
 * context.
 */
package br.com.ralratro.mobitsplaza.argo;

import android.content.Context;

import java.util.ArrayList;

import app.shopping.lists.StoreAdapter;
import app.shopping.menu.StoreSection;

public class ListarFavoritosFragment extends br.com.ralratro.mobitsplaza.ListarFavoritosFragment
{

	@Override
	public StoreAdapter getFavoritosAdapter(Context activity, ArrayList<StoreSection> sections)
	{
		return new StoreAdapter(activity, sections);
	}

}
