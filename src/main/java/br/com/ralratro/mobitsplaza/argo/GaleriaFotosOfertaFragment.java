/*
 * Fills an offer photo-gallery screen with the store name, product name, optional price, a
 * horizontal photo carousel, the description and an optional site button. The carousel is a
 * RecyclerView with a BannerAdapter over oferta.getFotos(). Its height is tied to the screen
 * width, and paging decoration is added only when there is more than one photo.
 */
package br.com.ralratro.mobitsplaza.argo;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.PagerSnapHelper;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import decoration.BannerDecoration;

import lists.BannerAdapter;

import java.util.Locale;

import app.util.FormatadorMoeda;

public class GaleriaFotosOfertaFragment extends br.com.ralratro.mobitsplaza.GaleriaFotosOfertaFragment
{

	/**
	 * View, layout manager and adapter are kept as fields and assigned on each call to
	 * preencherTelaComGaleriaOferta.
	 */
	private RecyclerView recyclerViewBanner;
	private LinearLayoutManager layoutManager;
	private BannerAdapter bannerAdapter;

	@Override
	public View preencherTelaComGaleriaOferta(View rootView)
	{
		preencherNomeDaLoja(oferta, rootView);
		((TextView)rootView.findViewById(R.id.oferta_nome_produto)).setText(oferta.nome);

		TextView preco = (TextView)rootView.findViewById(R.id.oferta_preco_produto);

		// A null price hides the price line; otherwise it is formatted as currency from its float
		// value.
		if (oferta.preco != null)
		{
			preco.setText(FormatadorMoeda.formatar(oferta.preco.floatValue()));
		}
		else
		{
			preco.setVisibility(View.GONE);
		}
		recyclerViewBanner = (RecyclerView)rootView.findViewById(R.id.oferta_galeria);
		// Fails early when the fragment is not attached
		requireContext();
		layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);

		DisplayMetrics dimension = new DisplayMetrics();

		requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dimension);
		// Height is the screen width in pixels plus 30. For example, a 1080 px wide display gives
		// a 1110 px tall carousel.
		recyclerViewBanner.getLayoutParams().height = dimension.widthPixels + 30;
		recyclerViewBanner.setLayoutParams(recyclerViewBanner.getLayoutParams());
		recyclerViewBanner.setLayoutManager(layoutManager);
		bannerAdapter = new BannerAdapter(requireContext(), oferta.getFotos());
		recyclerViewBanner.setAdapter(bannerAdapter);
		// Decoration and PagerSnapHelper are attached only for two or more photos. A single photo
		// scrolls freely without snapping.
		if (oferta.getFotos().size() > 1)
		{
			recyclerViewBanner.addItemDecoration(new BannerDecoration());
			new PagerSnapHelper().attachToRecyclerView(recyclerViewBanner);
		}
		((TextView)rootView.findViewById(R.id.oferta_descricao_produto)).setText(oferta.descricao);

		// The text is set first; a null description then hides the description area through the
		// inherited escondeDescricao.
		if (oferta.descricao == null)
			escondeDescricao(rootView);

		// The button is made visible only for a non-empty urlSite. Its label is replaced by
		// textoSite lowercased with Locale.ROOT when that is non-empty.
		if (oferta.urlSite != null && !oferta.urlSite.isEmpty())
		{
			Button btnMaisDetalhes = (Button)rootView.findViewById(R.id.oferta_botao_site);
			btnMaisDetalhes.setVisibility(View.VISIBLE);

			if (oferta.textoSite != null && !oferta.textoSite.isEmpty())
				btnMaisDetalhes.setText(oferta.textoSite.toLowerCase(Locale.ROOT));
		}
		return rootView;
	}

	/**
	 * Builds a DefaultItemAnimator with 1000 ms add and remove animations.
	 */
	private RecyclerView.ItemAnimator configuraAnimacaoDoItemRecyclerView()
	{
		RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
		animator.setAddDuration(1000);
		animator.setRemoveDuration(1000);
		return animator;
	}
}
