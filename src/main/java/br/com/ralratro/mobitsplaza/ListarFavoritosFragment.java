/*
 * A list fragment that shows the favourite stores grouped into sections and starts loading the
 * full store when a row is tapped. It reads the "secoes" argument built by
 * ListarFavoritosActivity, wraps it in a BaseStoreAdapter and sets the list adapter only if there
 * is at least one section. Its host must be a ListarFavoritosActivity. On a click, the fragment
 * writes the selected store, the request task and the progress dialog into that activity, and the
 * activity's ConexaoListener callbacks handle the response.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.BaseStoreAdapter;
import conexao.CuponsRequest;
import app.model.Loja;
import app.shopping.menu.StoreSection;
import session.SessionManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;

public class ListarFavoritosFragment extends RalratroPlazaListFragment {
	
	private BaseStoreAdapter adapter;
    private Loja lojaInicial;
    protected Loja loja;
	private FavoritoSelecionadoListener mListener;

	/**
	 * A factory for the adapter, kept separate so a subclass can supply a different
	 * BaseStoreAdapter.
	 */
	public BaseStoreAdapter getFavoritosAdapter(Context context, ArrayList<StoreSection> secoes) {
        return new BaseStoreAdapter(context, secoes);
    }
	
	public BaseStoreAdapter getAdapter() {
		return adapter;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// This cast is the only check on the host. A host that does not implement
			// FavoritoSelecionadoListener fails here with a clearer message.
			mListener = (FavoritoSelecionadoListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context + " must implement OnFavoritoSelecionadoListener");
		}

	}

	// início do ciclo de vida
    @Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// verificando se tem argumentos
		ArrayList<StoreSection> secoes = null;

		Bundle arguments = getArguments();
		if (arguments != null) {
			secoes = arguments.getParcelableArrayList("secoes");
			// ListarFavoritosActivity only passes "secoes", so lojaInicial is null when the
			// fragment is created from there.
			lojaInicial = (Loja) arguments.getParcelable("loja");
		}

        // setando o adapter
        adapter = getFavoritosAdapter(getActivity(), secoes);

        adapter.lojaInicial = this.lojaInicial;
        adapter.notifyDataSetChanged();

        // verificando se recebeu as secoes nos argumentos
        if (secoes != null && secoes.size() > 0) {
            adapter.secoes = secoes;
            listar();
        }

    }

    /**
     * Exibe as secoes do adapter na lista.
     */
    public void listar() {
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inflando layout
		int layout = R.layout.lista_favoritos_frag;

		View view = inflater.inflate(layout, container, false);

		((ListView) view.findViewById(android.R.id.list)).setScrollingCacheEnabled(false);

		return view;

	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {

		super.onListItemClick(listView, view, position, id);

		// recuperando o item que foi clicado
		final Loja loja = (Loja) adapter.getItem(position);

		// buscando a loja na API e mostrando o progresso na activity
		ListarFavoritosActivity activity = (ListarFavoritosActivity) mListener;
		// Both fields are stored on the activity: its error callback reads lojaSelecionada to look
		// up a local copy of the store.
		activity.lojaSelecionada = loja;
		activity.ultimaLoja = loja;

		// Request type 2 fetches the selected store. The activity, which implements
		// ConexaoListener, is passed in and is kept as requestTask so onDestroy can cancel it.
		activity.requestTask = new CuponsRequest(activity, loja, SessionManager.getSession(activity), 2);
		activity.requestTask.executar();

		// The dialog is shown after the request starts and is stored on the activity so either
		// callback can dismiss it. Cancelling it runs ActivityLoaderCancelListener with code 8.
		activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.carregando), true);
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(8, activity));

	}

	@Override
	public void onResume() {

		super.onResume();

		// Single choice mode lets the list keep the tapped row marked.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

	}

}
