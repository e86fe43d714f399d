/*
 * Lists the Oferta items from the 'ofertas' argument and opens the offer photo gallery for the
 * tapped one. onCreate builds the adapter, marks an optional 'posicaoInicial' as selected and
 * binds the adapter; onResume scrolls to that position once. The host must implement
 * OnOfertaSelecionadaListener, and item clicks also cast it to ListarOfertasActivity for analytics
 * and to start the next screen.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.OfertasAdapter;

import app.model.Loja;
import app.model.Oferta;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import util.StringUtils;

import java.util.ArrayList;

public class ListarOfertasFragment extends RalratroPlazaListFragment {
	protected Loja loja;
	private OnOfertaSelecionadaListener mListener;
	private OfertasAdapter adapter;
	/**
	 * True until the first onResume, so the initial scroll happens only once.
	 */
	private boolean primeiraVezResume;
	/**
	 * -1 means no initial position. Without arguments it keeps the default 0, so item 0 is marked
	 * as selected.
	 */
	private int posicaoInicial;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<Oferta> ofertas = null;
	 
		Bundle args = getArguments();
		if (args != null) {
			ofertas = args.getParcelableArrayList("ofertas");
			posicaoInicial = args.getInt("posicaoInicial", -1);
		}
		
		adapter = getOfertasAdapter(ofertas);
		if (posicaoInicial != -1) {
			adapter.posicaoSelecionada = posicaoInicial;
			adapter.notifyDataSetChanged();
		}
		
		primeiraVezResume = true;
		listar();
	}
	
	/**
	 * Public factory for the adapter, so a subclass can supply a different OfertasAdapter.
	 */
	public OfertasAdapter getOfertasAdapter(ArrayList<Oferta> ofertas) {
		return new OfertasAdapter(getActivity(), ofertas);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			mListener = (OnOfertaSelecionadaListener) context;
		} catch (ClassCastException e) {
			// Rethrows with a message naming the context, so a host of the wrong type fails at
			// attach time.
			throw new ClassCastException(StringUtils.concat(context, new StringBuilder(), " must implement OnOfertaSelecionadaListener"));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lista_ofertas_frag, container, false);
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// Logs the category and truncated title, then opens the runtime class returned for
		// GaleriaFotosOfertaActivity. The 'veioDaListaOfertas' flag tells that screen it was
		// opened from this list.
		Oferta oferta = (Oferta) adapter.ofertas.get(position);
		ListarOfertasActivity activity = (ListarOfertasActivity) mListener;
		Bundle bundle = new Bundle();
		bundle.putString("categoria", activity.truncateText(activity.getString(R.string.ga_oferta)));
		bundle.putString("item_nome", activity.truncateText(oferta.titulo));
		activity.analytics.logEvent("selecionar_item_na_lista", bundle);
		Intent intent = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.apiClient.create(GaleriaFotosOfertaActivity.class).getClass());
		intent.putExtra("oferta", oferta);
		intent.putExtra("veioDaListaOfertas", true);
		activity.startActivity(intent);
	}
	
	private void listar() {
		setListAdapter(adapter);
	}
	
	/**
	 * Exposes the adapter built in onCreate. It is null before onCreate runs.
	 */
	public OfertasAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Single-choice mode is set on every resume, while setSelection runs only on the first.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (primeiraVezResume) {
			if (posicaoInicial != -1) {
				setSelection(posicaoInicial);
			}
			primeiraVezResume = false;
		}
	}
}
