/*
 * Supplies the event list's adapter: an EventAdapter built from getActivity() and the given
 * events.
 */
package br.com.ralratro.mobitsplaza.argo;

import app.model.Evento;
import app.shopping.lists.EventAdapter;

import java.util.ArrayList;

public class ListarEventosFragment extends br.com.ralratro.mobitsplaza.ListarEventosFragment
{

	@Override
	public EventAdapter getEventosAdapter(ArrayList<Evento> arrayEventos)
	{
		return new EventAdapter(getActivity(), arrayEventos);
	}

}
