/*
 * Lists the Noticia items from the 'noticias' argument and opens a NoticiaActivity for the tapped
 * one. onCreate builds the adapter, marks an optional 'posicaoInicial' as selected and binds the
 * adapter; onResume scrolls to that position once. The host must implement
 * OnNoticiaSelecionadaListener, and item clicks also cast it to ListarNoticiasActivity to reach
 * its analytics and start the next screen.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.NoticiasAdapter;

import app.model.Noticia;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import util.StringUtils;

import java.util.ArrayList;

public class ListarNoticiasFragment extends RalratroPlazaListFragment {
	private OnNoticiaSelecionadaListener mListener;
	protected NoticiasAdapter adapter;
	/**
	 * True until the first onResume, so the scroll to posicaoInicial happens once and not on every
	 * return to the screen.
	 */
	private boolean primeiraVezResume;
	/**
	 * -1 means no initial position. When there are no arguments at all, the field keeps its
	 * default 0, so item 0 is marked as selected.
	 */
	private int posicaoInicial;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<Noticia> noticias = null;
		Bundle args = getArguments();
		if (args != null) {
			noticias = args.getParcelableArrayList("noticias");
			posicaoInicial = args.getInt("posicaoInicial", -1);
		}
		adapter = getNoticiaAdapter(noticias);
		if (posicaoInicial != -1) {
			adapter.posicaoSelecionada = posicaoInicial;
			adapter.notifyDataSetChanged();
		}
		primeiraVezResume = true;
		listar();
	}
	
	/**
	 * Public factory for the adapter, so a subclass can supply a different NoticiasAdapter.
	 */
	public NoticiasAdapter getNoticiaAdapter(ArrayList<Noticia> noticias) {
		return new NoticiasAdapter(getActivity(), noticias);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			mListener = (OnNoticiaSelecionadaListener) context;
		} catch (ClassCastException e) {
			// Rethrows with a message naming the context, so a host of the wrong type fails at
			// attach time.
			throw new ClassCastException(StringUtils.concat(context, new StringBuilder(), " must implement OnNoticiaSelecionadaListener"));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lista_noticias_frag, container, false);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setScrollingCacheEnabled(false);
		return view;
	}
	public void listar() {
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// Logs the category and the truncated title, then opens the runtime class that
		// apiClient.create returns for NoticiaActivity, with the tapped Noticia as extra.
		Noticia noticia = (Noticia) adapter.noticias.get(position);
		ListarNoticiasActivity activity = (ListarNoticiasActivity) mListener;
		Bundle bundle = new Bundle();
		bundle.putString("categoria", activity.truncateText(activity.getString(R.string.ga_noticia)));
		bundle.putString("item_nome", activity.truncateText(noticia.titulo));
		activity.analytics.logEvent("selecionar_item_na_lista", bundle);
		Intent intent = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.apiClient.create(NoticiaActivity.class).getClass());
		intent.putExtra("noticia", noticia);
		activity.startActivity(intent);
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
