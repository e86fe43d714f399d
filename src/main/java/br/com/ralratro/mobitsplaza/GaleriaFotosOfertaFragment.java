/*
 * A fragment that fills a screen with one offer: store name, product name, price, description, a
 * photo Gallery and an optional site button. onCreate reads the offer and list position from the
 * arguments. onCreateView then inflates the layout and preencherTelaComGaleriaOferta populates it,
 * so the offer argument has to be present before the view is built. onAttach requires the host to
 * implement GaleriaFotosListener. A flag set in onStop lets onStart tell a return from the
 * background apart from the first start.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.OfferGalleryAdapter;
import analytics.AnalyticsTracker;
import app.model.Oferta;
import util.StringUtils;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;
import java.util.Locale;
import app.util.FormatadorMoeda;

public class GaleriaFotosOfertaFragment extends RalratroPlazaFragment
{
	public static final String OFERTA = "oferta";
	protected Oferta oferta;
	protected GaleriaFotosListener mListener;
	protected Gallery galeria;
	/**
	 * Holds -1 when the arguments carry no "posicao" entry.
	 */
	private int posicaoNaLista;
	private OfferGalleryAdapter adapter;

	public void escondeDescricao (View view)
	{
		// The wrapper may be absent from the layout, in which case nothing is hidden.
		LinearLayout wrapper = (LinearLayout) view.findViewById (R.id.oferta_descricao_wrapper);
		if (wrapper != null)
		{
			wrapper.setVisibility (View.GONE);
		}
	}

	/**
	 * Public and non-final, so a subclass can return a different adapter for the photo list.
	 */
	public OfferGalleryAdapter getFotosOfertasAdapter (Context context, ArrayList<String> fotosOfertas)
	{
		return new OfferGalleryAdapter (context, fotosOfertas);
	}

	@Override
	public void onAttach (Context context)
	{
		super.onAttach (context);
		try
		{
			// The host Activity is cast to the listener. A host without it fails here with a
			// ClassCastException whose message is built from the context.
			mListener = (GaleriaFotosListener) context;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException (StringUtils.buildMessage (context, new StringBuilder (),
					" deve implementar FuncoesGaleriaFotosListener"));
		}
	}

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		if (getArguments () != null)
		{
			oferta = getArguments ().getParcelable (OFERTA);
			posicaoNaLista = getArguments ().getInt ("posicao", -1);
		}
		// Reset on each creation so the first onStart is not taken for a return from the
		// background.
		foiParaBackground = false;
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate (R.layout.galeria_fotos_oferta_frag, container, false);
		view = preencherTelaComGaleriaOferta (view);
		return view;
	}

	/**
	 * Becomes true once the fragment has been stopped and stays true afterwards; onStart reads it.
	 */
	private boolean foiParaBackground;

	@Override
	public void onDestroy ()
	{
		super.onDestroy ();
		mListener.getClass ();
	}

	@Override
	public void onResume ()
	{
		super.onResume ();
		// The screen is tracked on every resume, and requireActivity throws if the fragment is no
		// longer attached.
		AnalyticsTracker.trackScreen (requireActivity (),
				requireActivity ().getApplication ().getString (R.string.ga_oferta));
	}

	@Override
	public void onStart ()
	{
		super.onStart ();
		if (foiParaBackground)
		{
			mListener.getClass ();
		}
	}

	@Override
	public void onStop ()
	{
		super.onStop ();
		foiParaBackground = true;
	}

	public void preencherGaleria (View view)
	{
		galeria = view.findViewById (R.id.oferta_galeria);
		// getActivity supplies the adapter context, so this has to run while the fragment is
		// attached.
		adapter = getFotosOfertasAdapter (getActivity (), oferta.getFotos ());
		galeria.setAdapter (adapter);
		galeria.setOnItemClickListener (new GaleriaItemClickListener (0, this));
	}

	public void preencherNomeDaLoja (Oferta oferta, View view)
	{
		// The store name view is optional; when it exists, oferta.loja must be non-null.
		TextView nomeLoja = (TextView) view.findViewById (R.id.oferta_nome_loja);
		if (nomeLoja != null)
		{
			nomeLoja.setText (oferta.loja.nome);
		}
	}

	public View preencherTelaComGaleriaOferta (View view)
	{
		// preenche nome da loja
		preencherNomeDaLoja (oferta, view);
		// preenche nome do produto
		TextView nomeProduto = (TextView) view.findViewById (R.id.oferta_nome_produto);
		nomeProduto.setText (oferta.nome);
		// preenche preço do produto
		TextView precoProduto = (TextView) view.findViewById (R.id.oferta_preco_produto);
		// A missing price hides the field instead of showing empty text; a present price is
		// formatted through FormatadorMoeda as a float.
		if (oferta.preco != null)
			precoProduto.setText (FormatadorMoeda.formatar (oferta.preco.floatValue ()));
		else
			precoProduto.setVisibility (View.GONE);
		// preenche descrição do produto
		TextView descricaoProduto = (TextView) view.findViewById (R.id.oferta_descricao_produto);
		// The description is set even when null; its wrapper is hidden further down in that case.
		descricaoProduto.setText (oferta.descricao);
		// preenche galeria
		preencherGaleria (view);
		// escondendo descrição, se não houver
		if (oferta.descricao == null)
		{
			escondeDescricao (view);
		}
		// exibe o botao de site do produto
		String ofertaSite = oferta.link;
		// The site button is made visible only for a non-empty link. Its label changes only for a
		// non-empty textoBotao, lowercased with Locale.ROOT so the result does not depend on the
		// device locale.
		if (ofertaSite != null && !ofertaSite.isEmpty ())
		{
			Button site = (Button) view.findViewById (R.id.oferta_botao_site);
			site.setVisibility (View.VISIBLE);
			String textoBotao = oferta.textoBotao;
			if (textoBotao != null && !textoBotao.isEmpty ())
			{
				site.setText (oferta.textoBotao.toLowerCase (Locale.ROOT));
			}
		}
		return view;
	}
}
