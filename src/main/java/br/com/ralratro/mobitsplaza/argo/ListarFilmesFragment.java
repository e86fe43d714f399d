/*
 * Supplies the movie list adapter: a MovieAdapter built from getActivity() and the given movies.
 */
package br.com.ralratro.mobitsplaza.argo;

import app.model.Filme;
import app.shopping.lists.MovieAdapter;

import java.util.ArrayList;

public class ListarFilmesFragment extends br.com.ralratro.mobitsplaza.ListarFilmesFragment
{

	@Override
	public MovieAdapter getFilmesAdapter(ArrayList<Filme> values)
	{
		return new MovieAdapter(getActivity(), values);
	}

}
