/*
 * Supplies the store list's StoreListAdapter from getActivity(); the context parameter is not
 * used.
 */
package br.com.ralratro.mobitsplaza.argo;

import android.content.Context;

import java.util.ArrayList;

import app.shopping.lists.StoreListAdapter;
import app.shopping.menu.StoreSection;

public class ListarLojasFragment extends br.com.ralratro.mobitsplaza.ListarLojasFragment
{

	@Override
	public StoreListAdapter getLojasAdapter(Context context, ArrayList<StoreSection> items)
	{
		return new StoreListAdapter(getActivity(), items);
	}

}
