/*
 * Lists coupons passed in the "cupons" argument. onCreate builds the adapter, applying an optional
 * preselected position, and onCreateView creates the ListView. Both call listar(), which binds
 * only once the adapter and the list both exist, so the later of the two does the binding. The
 * host must implement CupomSelectionListener or onAttach throws. onResume scrolls to the initial
 * position once.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.CuponsAdapter;
import app.model.Cupom;
import util.StringUtils;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;

public class ListarCuponsFragment extends RalratroPlazaListFragment {

	/**
	 * Set from the host context in onAttach.
	 */
	CupomSelectionListener listener;
	protected ListView lista;
	protected CuponsAdapter adapter;
	protected boolean veioDaLoja;
	protected boolean escondeLoja = false;
	/**
	 * Set only when arguments exist, so onResume scrolls once and later resumes keep the user's
	 * position.
	 */
	private boolean primeiraVezResume;
	private int posicaoInicial;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lista_cupons_frag, container,
				false);
		lista = (ListView) view.findViewById(android.R.id.list);
		lista.setNestedScrollingEnabled(true);
		lista.setScrollingCacheEnabled(false);
		// onCreate runs before this, so the adapter usually exists already; the earlier listar()
		// in onCreate returned early because lista was still null.
		listar();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			ArrayList<Cupom> cupons = args.getParcelableArrayList("cupons");
			veioDaLoja = args.getBoolean("veioDaLoja");
			// -1 when the argument is absent, meaning no preselected item.
			posicaoInicial = args.getInt("posicaoInicial", -1);
			adapter = getCuponsAdapter(cupons);
			if (posicaoInicial != -1) {
				adapter.posicaoSelecionada = posicaoInicial;
				adapter.notifyDataSetChanged();
			}
			primeiraVezResume = true;
			listar();
		}

	}

	/**
	 * veioDaLoja must already be read from the arguments, as it is in onCreate; escondeLoja stays
	 * false unless a subclass changes it.
	 */
	public CuponsAdapter getCuponsAdapter(ArrayList<Cupom> cupons) {
		return new CuponsAdapter(getActivity(), cupons, veioDaLoja,
				escondeLoja);
	}

	public void listar() {
		// Requires both the list and the adapter, which keeps listar() harmless when called from
		// either lifecycle step.
		if (lista != null && adapter != null) {
			lista.setAdapter(adapter);
			lista.setOnItemClickListener(new ListItemClickListener(1, this));
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host that is not a CupomSelectionListener fails fast with a message naming the
			// context.
			this.listener = (CupomSelectionListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(StringUtils.concatenar(context, new StringBuilder(),
					" must implement OnCupomSelecionadoListener"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (primeiraVezResume) {
			this.setSelection(posicaoInicial);
			primeiraVezResume = false;
		}
	};

}
