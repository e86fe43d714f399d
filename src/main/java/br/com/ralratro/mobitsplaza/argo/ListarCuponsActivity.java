/*
 * Customizes the coupon list screen with a campaign carousel sized from the screen width and a
 * highlights adapter that receives the display density.
 */
package br.com.ralratro.mobitsplaza.argo;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import app.adapter.DestaqueAdapter;
import br.com.ralratro.mobitsplaza.CuponsPageChangeListener;

import br.com.ralratro.mobitsplaza.CampaignPagerAdapter;

import java.util.ArrayList;

public class ListarCuponsActivity extends br.com.ralratro.mobitsplaza.ListarCuponsActivity
{

	public static final int INITIAL_POSITION = 0;

	@Override
	public final void showCampanhaCarousel()
	{
		appBarLayout.setExpanded(true);
		tituloCampanha.setVisibility(View.VISIBLE);
		campanhaPager.setVisibility(View.VISIBLE);

		DisplayMetrics dimension = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dimension);

		Log.i("Tamanho", String.valueOf(dimension.widthPixels));

		// The pager gets a 16:9 height from the width minus 20 px, using integer division. For
		// example, 1080 gives 1060 * 9 / 16 = 596.
		campanhaPager.getLayoutParams().height = (dimension.widthPixels - 20) * 9 / 16;
		campanhaPager.setLayoutParams(campanhaPager.getLayoutParams());

		campanhaAdapter = new CampaignPagerAdapter(this, this, campanhasList);
		campanhaAdapter.notifyDataSetChanged();
		campanhaPager.setAdapter(campanhaAdapter);
		if (campanhaPager != null)
			campanhaPager.setOffscreenPageLimit(campanhasList.size());
		// Both branches pad 50 px on each side. Only two or more campaigns get a 30 px page margin
		// and clipToPadding(false), so neighbouring pages show in the padding.
		if (campanhasList.size() > 1)
		{
			campanhaPager.setClipToPadding(false);
			campanhaPager.setPageMargin(30);
			campanhaPager.setPadding(50, 0, 50, 0);
		}
		else
		{
			campanhaPager.setPadding(50, 0, 50, 0);
		}
		campanhaPager.addOnPageChangeListener(new CuponsPageChangeListener(this));
	}

	@Override
	public final DestaqueAdapter createDestaquesAdapter(ArrayList destaques)
	{
		// The density is passed so the adapter can convert dp values itself.
		return new DestaqueAdapter(this, destaques, getResources().getDisplayMetrics().density);
	}
}
