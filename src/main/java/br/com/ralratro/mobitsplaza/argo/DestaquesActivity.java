/*
 * Home screen that loads highlight sections from a home request and fills a banner carousel,
 * several horizontal lists and a loyalty card. onResume starts the home request only while no
 * sections are held, and shows a progress dialog that the back button cannot cancel. The success
 * callback walks the returned map by key, reveals each non-empty section with its adapter and
 * click listener, then starts the loyalty request and reveals the optional blocks. Loyalty results
 * and errors set fidelityData, which updateFidelityCard renders. The open*Detail methods log an
 * analytics event before starting a detail screen, and the irPara* handlers start list screens.
 */
package br.com.ralratro.mobitsplaza.argo;

import home.HomeRequest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import br.com.ralratro.mobitsplaza.DelayedRunnable;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.EventoActivity;
import br.com.ralratro.mobitsplaza.FilmeActivity;
import br.com.ralratro.mobitsplaza.GaleriaFotosOfertaActivity;
import br.com.ralratro.mobitsplaza.ListarEventosActivity;
import br.com.ralratro.mobitsplaza.ListarFilmesActivity;
import br.com.ralratro.mobitsplaza.ListarLojasActivity;
import br.com.ralratro.mobitsplaza.ListarLojasComTagActivity;
import br.com.ralratro.mobitsplaza.ListarNoticiasActivity;
import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;
import br.com.ralratro.mobitsplaza.LoginFidelidadeActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.PromocaoActivity;
import br.com.ralratro.mobitsplaza.ShoppingActivity;
import br.com.ralratro.mobitsplaza.VerCupomActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import banner.ScrollListener;

import adapter.PromocoesAdapter;

import session.SessionManager;

import conexoes.ConexaoResultado;
import conexao.EventoSelecionadoListener;

import app.model.ClienteFidelidade;
import app.model.Cupom;
import app.model.Evento;
import app.model.Filme;
import app.model.Oferta;
import app.model.Promocao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import recycler.RecyclerItemDecoration;

import app.shopping.menu.IntentHelper;

import parking.ticket.DialogCancelListener;

import app.work.model.ActivityRouter;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.DestaquesClickListener;

import lista.ShoppingListAdapter;

public class DestaquesActivity extends br.com.ralratro.mobitsplaza.DestaquesActivity {
	public static final int defaultValue = 0;

	/**
	 * Started in onResume and cancelled in onDestroy; the callbacks recognise its result with an
	 * instanceof check.
	 */
	public HomeRequest homeRequest;
	/**
	 * Loyalty request, recreated on each home load and on each resume while logged in; only the
	 * latest instance is kept, and that one is cancelled in onDestroy.
	 */
	public EventoSelecionadoListener fidelityRequest;
	public ConstraintLayout couponsLayout;
	public RecyclerView couponsRecycler;
	/**
	 * Null means visitor or failed loyalty lookup. onResume fills it from stored client data, a
	 * loyalty success replaces it, and a loyalty error clears it.
	 */
	public ClienteFidelidade fidelityData;
	/**
	 * Stays null until the first onResume that starts a home request.
	 */
	public ProgressDialog loadingDialog;
	public Context appContext;
	public ConstraintLayout menuLayout;
	public RecyclerView menuRecycler;
	public ConstraintLayout moviesLayout;
	public RecyclerView moviesRecycler;
	public ConstraintLayout eventsLayout;
	public RecyclerView eventsRecycler;
	public ConstraintLayout promosLayout;
	public RecyclerView promosRecycler;
	public ConstraintLayout newsLayout;
	public RecyclerView newsRecycler;
	public ConstraintLayout showcaseLayout;
	public RecyclerView showcaseRecycler;
	public ImageView bannerPlaceholder;
	/**
	 * Home sections keyed by name. onResume fetches again only while this map is empty, so a
	 * filled map keeps the screen from reloading on later resumes.
	 */
	public HashMap sections;
	public ImageView destaqueIcon;
	/**
	 * Resolved by name in onCreate; 0 when the layout has no such id, which showOptionalLayouts
	 * treats as "block absent".
	 */
	public int parkingLayoutId;
	public TextView fidelitySubtitle;
	public TextView fidelityTitle;
	/**
	 * Kept in a field so updateFidelityCard can check its item count before revealing the loyalty
	 * coupons block.
	 */
	public PromocoesAdapter loyaltyCouponsAdapter;
	public ConstraintLayout loyaltyCouponsLayout;
	public RecyclerView loyaltyCouponsRecycler;
	public ConstraintLayout storesLayout;
	public LinearLayout fidelityLayout;
	public RecyclerView storesRecycler;
	public RelativeLayout bannerLayout;
	public RecyclerView bannerRecycler;
	public TextView fidelityCategory;
	public LinearLayout fidelityCategoryLayout;
	public TextView fidelityErrorTitle;
	public LinearLayout fidelityLoadingLayout;
	public LinearLayout fidelityDataLayout;
	public TextView fidelityPoints;
	public TextView fidelityUpdatedAt;
	public Button fidelityButton;
	public int siteLayoutId;
	public int whatsappLayoutId;

	/**
	 * Each recycler gets its own animator instance, with add and remove animations stretched to
	 * 1000 ms.
	 */
	public static DefaultItemAnimator createItemAnimator() {
		DefaultItemAnimator f = new DefaultItemAnimator();
		f.setAddDuration(1000);
		f.setRemoveDuration(1000);
		return f;
	}

	@Override
	public final void conexaoRetornouComErro(ConexaoResultado resultado) {
		// Dismisses the dialog on any failure. The dialog can't be cancelled by the user, so this
		// is one of the places that closes it.
		if (this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}

		// Home load failed: the banner area still gets its 16:9 height and shows the placeholder
		// image in place of the carousel. For a 1080 px wide screen, 1080 * 9 = 9720 and 9720 / 16
		// = 607 px after integer division.
		if (resultado instanceof HomeRequest) {
			// banner height in 16:9 proportion to the screen width
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int height = displayMetrics.widthPixels * 9/16;
			this.bannerLayout.getLayoutParams().height = height;
			this.bannerLayout.setLayoutParams(this.bannerLayout.getLayoutParams());
			this.bannerPlaceholder.setVisibility(View.VISIBLE);
			this.bannerRecycler.setVisibility(View.GONE);

			// The optional blocks are revealed even when the home load fails.
			this.showOptionalLayouts();
		}

		if (resultado instanceof EventoSelecionadoListener) {
			// An error code of -401 from the loyalty request ends the local session before the
			// card is redrawn.
			if (resultado.erro.codigo == -401) {
				SessionManager.logout(this);
			}
			// Clearing the data makes updateFidelityCard draw the visitor card.
			this.fidelityData = null;
			this.updateFidelityCard();
		}
		// The parent still receives every error after the home and loyalty cases are handled here.
		super.conexaoRetornouComErro(resultado);
	}

	@Override
	public final void conexaoRetornouComSucesso(ConexaoResultado resultado) {
		if (this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}

		if (resultado instanceof EventoSelecionadoListener) {
			// The loyalty request's result is a ClienteFidelidade; the card is redrawn from it
			// immediately.
			this.fidelityData = (ClienteFidelidade) resultado.getResultado();
			this.updateFidelityCard();
		} else if (resultado instanceof HomeRequest) {

			this.sections = (HashMap) resultado.getResultado();
			// For an empty map, the loyalty request and optional blocks still run, but the loop is
			// skipped. sections stays empty, so the next onResume fetches the home again.
			if (this.sections.entrySet().isEmpty()) {
				String key = SessionManager.getSession(this);
				this.fidelityRequest = new EventoSelecionadoListener(this, key);
				this.fidelityRequest.iniciar();
				this.showOptionalLayouts();
				return;
			}

			// HashMap iteration order is unspecified, so sections are set up in no fixed order.
			// Each key configures its own views independently, and unknown keys are ignored.
			Iterator it = this.sections.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				// A section layout is looked up by name in onCreate and may be null in this
				// layout. In that case the section is skipped and its list is left unused.
				if (entry.getKey().equals("eventos")) {
					ArrayList cupons = (ArrayList) entry.getValue();
					if (cupons.isEmpty() == false && this.eventsLayout != null) {
						this.eventsLayout.setVisibility(View.VISIBLE);
						if (cupons.size() > 0 && this.eventsLayout != null) {
							this.eventsLayout.setVisibility(View.VISIBLE);
							// The same list instance goes to the click listener and to the
							// adapter. Each section passes its own integer to each of them, and
							// they differ between the two calls.
							this.eventsRecycler.addOnItemTouchListener(new RecyclerItemDecoration(this,
									new DestaquesClickListener(this, cupons, 0)));
							this.eventsRecycler.setItemAnimator(createItemAnimator());
							PromocoesAdapter adapter = new PromocoesAdapter(this, cupons, 4);
							this.eventsRecycler.setAdapter(adapter);
						}
					}
				} else if (entry.getKey().equals("promos")) {
					// Promotions section; same pattern as events, with its own listener and
					// adapter integers.
					ArrayList cupons = (ArrayList) entry.getValue();
					if (cupons.isEmpty() == false && this.promosLayout != null) {
						this.promosLayout.setVisibility(View.VISIBLE);
						if (cupons.size() > 0 && this.promosLayout != null) {
							this.promosLayout.setVisibility(View.VISIBLE);
							this.promosRecycler.addOnItemTouchListener(new RecyclerItemDecoration(this,
									new DestaquesClickListener(this, cupons, 9)));
							this.promosRecycler.setItemAnimator(createItemAnimator());
							PromocoesAdapter adapter = new PromocoesAdapter(this, cupons, 8);
							this.promosRecycler.setAdapter(adapter);
						}
					}
				} else if (entry.getKey().equals("vitrine")) {
					// Showcase uses ShoppingListAdapter with FALSE, while the menu section below
					// uses the same adapter with TRUE.
					ArrayList cupons = (ArrayList) entry.getValue();
					if (cupons.isEmpty() == false && this.showcaseLayout != null) {
						this.showcaseLayout.setVisibility(View.VISIBLE);
						if (cupons.size() > 0 && this.showcaseLayout != null) {
							this.showcaseLayout.setVisibility(View.VISIBLE);
							this.showcaseRecycler.addOnItemTouchListener(
									new RecyclerItemDecoration(this, new DestaquesClickListener(this, cupons, 7)));
							this.showcaseRecycler.setItemAnimator(createItemAnimator());

							ShoppingListAdapter adapter = new ShoppingListAdapter(this, cupons, Boolean.FALSE);
							this.showcaseRecycler.setAdapter(adapter);
						}
					}
				} else if (entry.getKey().equals("cardapio")) {
					// Menu section, built like the showcase apart from the adapter flag and the
					// listener integer.
					ArrayList cupons = (ArrayList) entry.getValue();
					if (cupons.isEmpty() == false && this.menuLayout != null) {
						this.menuLayout.setVisibility(View.VISIBLE);
						if (cupons.size() > 0 && this.menuLayout != null) {
							this.menuLayout.setVisibility(View.VISIBLE);
							this.menuRecycler.addOnItemTouchListener(
									new RecyclerItemDecoration(this, new DestaquesClickListener(this, cupons, 4)));
							this.menuRecycler.setItemAnimator(createItemAnimator());

							ShoppingListAdapter adapter = new ShoppingListAdapter(this, cupons, Boolean.TRUE);
							this.menuRecycler.setAdapter(adapter);
						}
					}
				} else if (entry.getKey().equals("filmes")) {
					// Movies section; same structure as events.
					ArrayList cupons = (ArrayList) entry.getValue();
					if (cupons.isEmpty() == false && this.moviesLayout != null) {
						this.moviesLayout.setVisibility(View.VISIBLE);
						if (cupons.size() > 0 && this.moviesLayout != null) {
							this.moviesLayout.setVisibility(View.VISIBLE);
							this.moviesRecycler.addOnItemTouchListener(new RecyclerItemDecoration(this,
									new DestaquesClickListener(this, cupons, 1)));
							this.moviesRecycler.setItemAnimator(createItemAnimator());
							PromocoesAdapter adapter = new PromocoesAdapter(this, cupons, 5);
							this.moviesRecycler.setAdapter(adapter);
						}
					}
				} else if (entry.getKey().equals("noticias")) {
					// News section; same structure as events.
					ArrayList cupons = (ArrayList) entry.getValue();
					if (cupons.isEmpty() == false && this.newsLayout != null) {
						this.newsLayout.setVisibility(View.VISIBLE);
						if (cupons.size() > 0 && this.newsLayout != null) {
							this.newsLayout.setVisibility(View.VISIBLE);
							this.newsRecycler.addOnItemTouchListener(
									new RecyclerItemDecoration(this, new DestaquesClickListener(this, cupons, 2)));
							this.newsRecycler.setItemAnimator(createItemAnimator());

							PromocoesAdapter adapter = new PromocoesAdapter(this, cupons, 7);
							this.newsRecycler.setAdapter(adapter);
						}
					}
				} else if (entry.getKey().equals("lojas")) {
					// Stores section; same structure as events.
					ArrayList cupons = (ArrayList) entry.getValue();
					if (cupons.isEmpty() == false && this.storesLayout != null) {
						this.storesLayout.setVisibility(View.VISIBLE);
						if (cupons.size() > 0 && this.storesLayout != null) {
							this.storesLayout.setVisibility(View.VISIBLE);
							this.storesRecycler.addOnItemTouchListener(
									new RecyclerItemDecoration(this, new DestaquesClickListener(this, cupons, 3)));
							this.storesRecycler.setItemAnimator(createItemAnimator());
							PromocoesAdapter adapter = new PromocoesAdapter(this, cupons, 6);
							this.storesRecycler.setAdapter(adapter);
						}
					}
				} else if (entry.getKey().equals("cupons_fidelidade")) {
					// Loyalty coupons do not change the visibility of their layout here.
					// updateFidelityCard reveals it later for participants, once this stored
					// adapter has items.
					ArrayList cupons = (ArrayList) entry.getValue();
					if (cupons.isEmpty() == false) {
						if (cupons.size() > 0 && this.loyaltyCouponsLayout != null) {
							this.loyaltyCouponsRecycler.addOnItemTouchListener(new RecyclerItemDecoration(this,
									new DestaquesClickListener(this, cupons, 6)));
							this.loyaltyCouponsRecycler.setItemAnimator(createItemAnimator());
							// Stored in the field rather than a local so the loyalty card logic
							// can read getItemCount().
							this.loyaltyCouponsAdapter = new PromocoesAdapter(this, cupons, 3);
							this.loyaltyCouponsRecycler.setAdapter(this.loyaltyCouponsAdapter);
						}
					}
				} else if (entry.getKey().equals("cupons")) {
					// General coupons use the same adapter integer (3) as loyalty coupons but a
					// different listener integer.
					ArrayList cupons = (ArrayList) entry.getValue();
					if (cupons.isEmpty() == false && this.couponsLayout != null) {
						this.couponsLayout.setVisibility(View.VISIBLE);
						if (cupons.size() > 0 && this.couponsLayout != null) {
							this.couponsRecycler.addOnItemTouchListener(
									new RecyclerItemDecoration(this, new DestaquesClickListener(this, cupons, 8)));
							this.couponsRecycler.setItemAnimator(createItemAnimator());
							PromocoesAdapter adapter = new PromocoesAdapter(this, cupons, 3);
							this.couponsRecycler.setAdapter(adapter);
						}
					}
				} else if (entry.getKey().equals("banners")) {
					// The banner area is sized to 16:9 of the screen width before the list is
					// checked, so an empty banner list still reserves that space for the
					// placeholder.
					DisplayMetrics displayMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					int height = displayMetrics.widthPixels * 9/16;
					this.bannerLayout.getLayoutParams().height = height;
					this.bannerLayout.setLayoutParams(this.bannerLayout.getLayoutParams());

					ArrayList cupons = (ArrayList) entry.getValue();
					// With banners present, the placeholder is hidden and the recycler becomes a
					// horizontal carousel.
					if (cupons.isEmpty() == false) {
						this.bannerPlaceholder.setVisibility(View.GONE);

						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
						height = metrics.widthPixels * 9/16;
						this.bannerLayout.getLayoutParams().height = height;
						this.bannerLayout.setLayoutParams(this.bannerLayout.getLayoutParams());

						LinearLayoutManager linearLayoutManager =
								new LinearLayoutManager(getApplicationContext(),
										LinearLayoutManager.HORIZONTAL, false);
						this.bannerRecycler.setLayoutManager(linearLayoutManager);
						this.bannerRecycler.setVisibility(View.VISIBLE);
						// This touch listener is built with the application context, while the
						// other sections pass the activity.
						this.bannerRecycler.addOnItemTouchListener(new RecyclerItemDecoration(getApplicationContext(),
								new DestaquesClickListener(this, cupons, 5)));

						this.bannerRecycler.setItemAnimator(createItemAnimator());
						PromocoesAdapter adapter = new PromocoesAdapter(getApplicationContext(), cupons, 2);
						this.bannerRecycler.setAdapter(adapter);

						// With more than one banner the area grows by 100 px. On a 1080 px screen
						// that is 607 + 100 = 707 px. Paging and the scroll listener are added
						// only in this case.
						if (cupons.size() > 1) {
							// extra room below the banners when there is more than one
							getWindowManager().getDefaultDisplay().getMetrics(metrics);
							height = metrics.widthPixels * 9/16 + 100;
							this.bannerLayout.getLayoutParams().height = height;
							this.bannerLayout.setLayoutParams(this.bannerLayout.getLayoutParams());
							this.bannerRecycler.addOnScrollListener(new ScrollListener());

							SnapHelper snapHelper = new PagerSnapHelper();
							// only attach when no fling listener is set yet
							if (this.bannerRecycler.getOnFlingListener() == null) {
								snapHelper.attachToRecyclerView(this.bannerRecycler);
							}
						}

						this.bannerRecycler.setBackgroundColor(
								getResources().getColor(R.color.fundo_destaque_off));

					} else {
						// Empty banner list: the placeholder returns. The recycler's visibility is
						// left as it was.
						this.bannerPlaceholder.setVisibility(View.VISIBLE);
					}
				}
			}

			// After every home load with sections, the loyalty request runs again with the current
			// session key. Its result lands in the first branch of this method.
			String key = SessionManager.getSession(this);
			this.fidelityRequest = new EventoSelecionadoListener(this, key);
			this.fidelityRequest.iniciar();

			this.showOptionalLayouts();
		} else {
			// Results that are neither home nor loyalty go to the parent.
			super.conexaoRetornouComSucesso(resultado);
		}
	}

	@Override
	public final void mostrarPesquisa() {
		// The highlight icon is hidden while search is shown and restored in limparPesquisa.
		this.destaqueIcon.setVisibility(View.GONE);
		super.mostrarPesquisa();
	}

	@Override
	public final void limparPesquisa() {
		this.destaqueIcon.setVisibility(View.VISIBLE);
		super.limparPesquisa();
	}

	/**
	 * Layout onClick handlers take a View. The target class comes from
	 * apiClient.instantiate(...).getClass(), so the intent uses whatever runtime class that call
	 * returns.
	 */
	public void irParaCupons(View v) {
		startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instantiate(br.com.ralratro.mobitsplaza.ListarCuponsActivity.class).getClass()));
	}

	public void irParaDetalheServicos(View v) {
		startActivity(new Intent(this, RalratroPlazaApplication.apiClient.instantiate(br.com.ralratro.mobitsplaza.ListarServicosDoShoppingActivity.class).getClass()));
	}

	public void irParaEstacionamento(View v) {
		// Parking and the loyalty screens all use request code 4000.
		startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instantiate(EstacionamentoActivity.class).getClass()), 4000);
	}

	public void irParaEventos(View v) {
		startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instantiate(ListarEventosActivity.class).getClass()));
	}

	/**
	 * Logs a loyalty view event, then reads the cached client JSON. Missing or malformed JSON
	 * becomes an empty object. A session plus a non-empty codigo_modalidade opens the loyalty
	 * program on its coupons tab; any other case opens login. For example, with a session but no
	 * codigo_modalidade key, the user goes to login.
	 */
	public void irParaFidelidade(View v) {
		Bundle fidBundle = new Bundle();
		fidBundle.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
		fidBundle.putString("item_tipo", truncateText(getString(R.string.ga_fidelidade)));
		analytics.logEvent("ver_item", fidBundle);

		SharedPreferences clientePreferences = this.getSharedPreferences("cliente", Context.MODE_PRIVATE);
		JSONObject clienteJSON;
		try {
			clienteJSON = new JSONObject(clientePreferences.getString("cliente_objeto", ""));
		} catch (JSONException e) {
			clienteJSON = new JSONObject();
		}

		String sessao = SessionManager.getSession(this);
		if (sessao.equalsIgnoreCase("") == false) {
			String codigoExterno;
			try {
				if (!clienteJSON.isNull("codigo_modalidade")) {
					codigoExterno = clienteJSON.getString("codigo_modalidade");
				} else {
					codigoExterno = "";
				}
			} catch (JSONException e) {
				codigoExterno = "";
			}

			if (codigoExterno.equalsIgnoreCase("") == false) {
				startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instantiate(br.com.ralratro.mobitsplaza.ProgramaDeFidelidadeActivity.class).getClass()).putExtra("aba_fidelidade", "CUPONS_BENEFICIOS_FIDELIDADE"), 4000);
				return;
			}
		}
		startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instantiate(LoginFidelidadeActivity.class).getClass()), 4000);
	}

	/**
	 * Same decision as irParaFidelidade, but the loyalty program opens without the tab extra.
	 */
	public void irParaFidelidadeWidget(View v) {
		Bundle fidBundle = new Bundle();
		fidBundle.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
		fidBundle.putString("item_tipo", truncateText(getString(R.string.ga_fidelidade)));
		analytics.logEvent("ver_item", fidBundle);

		SharedPreferences clientePreferences = this.getSharedPreferences("cliente", Context.MODE_PRIVATE);
		JSONObject clienteJSON;
		try {
			clienteJSON = new JSONObject(clientePreferences.getString("cliente_objeto", ""));
		} catch (JSONException e) {
			clienteJSON = new JSONObject();
		}

		String sessao = SessionManager.getSession(this);
		if (sessao.equalsIgnoreCase("") == false) {
			String codigoExterno;
			try {
				if (!clienteJSON.isNull("codigo_modalidade")) {
					codigoExterno = clienteJSON.getString("codigo_modalidade");
				} else {
					codigoExterno = "";
				}
			} catch (JSONException e) {
				codigoExterno = "";
			}

			if (codigoExterno.equalsIgnoreCase("") == false) {
				startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instantiate(br.com.ralratro.mobitsplaza.ProgramaDeFidelidadeActivity.class).getClass()), 4000);
				return;
			}
		}
		startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instantiate(LoginFidelidadeActivity.class).getClass()), 4000);
	}

	public void irParaListaDeFilmes(View v) {
		startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instantiate(ListarFilmesActivity.class).getClass()));
	}

	public void irParaListadeLojas(View v) {
		startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instantiate(ListarLojasActivity.class).getClass()));
	}

	public void irParaLojasComTag(View v) {
		// The view must carry a tag; its string form is passed to the store list as the "tag"
		// extra.
		String tag = v.getTag().toString();
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instantiate(ListarLojasComTagActivity.class).getClass());
		intent.putExtra("tag", tag);
		startActivity(intent);
	}

	public void irParaNoticias(View v) {
		startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instantiate(ListarNoticiasActivity.class).getClass()));
	}

	public void irParaOShopping(View v) {
		startActivity(new Intent(this, RalratroPlazaApplication.apiClient.instantiate(ShoppingActivity.class).getClass()));
	}

	public void irParaPromocoes(View v) {
		startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instantiate(ListarPromocoesActivity.class).getClass()));
	}

	public void irParaSite(View v) {
		// Opens the site_url string resource through IntentHelper's custom tab.
		new IntentHelper(this).openCustomTab(getResources().getString(R.string.site_url));
	}

	/** Banner target "browser": the url goes to the external browser (a VIEW intent), not a custom tab. */
	public void openInBrowser(String url) {
		// The same url is passed as both arguments of openUriWithFallback.
		navigationHelper.openUriWithFallback(url, url);
	}

	/**
	 * Draws the loyalty card in one of three states: null data shows the visitor card, data
	 * without a participant code shows the invitation, and a participant gets category, balance
	 * and update time.
	 */
	public final void updateFidelityCard() {
		if (this.fidelityData != null) {
			this.fidelityTitle.setVisibility(View.VISIBLE);
			// The greeting uses the first space-separated word of the client's name.
			this.fidelityTitle.setText(
					getString(R.string.fidelidade_destaque_titulo, this.fidelityData.getName().split(" ", 0)[0]));

			if (this.fidelityData.getParticipantCode().isEmpty() == false) {
				this.fidelityButton.setText(R.string.fidelidade_destaque_botao_texto_participante);
				this.fidelitySubtitle.setVisibility(View.GONE);
				this.fidelityErrorTitle.setVisibility(View.GONE);
				this.fidelityDataLayout.setVisibility(View.GONE);
				// For a participant, the data layout stays hidden here and the loading layout is
				// shown. The later steps decide whether loading gives way to the error text.
				this.fidelityLoadingLayout.setVisibility(View.VISIBLE);

				// The loyalty coupons block appears only if a home load built its adapter with at
				// least one item. Otherwise its visibility is unchanged.
				if (this.loyaltyCouponsAdapter != null) {
					if (this.loyaltyCouponsAdapter.getItemCount() > 0) {
						this.loyaltyCouponsLayout.setVisibility(View.VISIBLE);
					}
				}

				if (this.fidelityData.getCategory() != null && this.fidelityData.getCategory().isEmpty() == false) {
					this.fidelityCategoryLayout.setVisibility(View.VISIBLE);
					this.fidelityCategory.setText(this.fidelityData.getCategory());
				} else {
					this.fidelityCategoryLayout.setVisibility(View.GONE);
				}

				// A missing or non-boolean "regulamento_aceito" throws JSONException, which is
				// swallowed, so the terms count as not accepted.
				boolean regulamentoAceito = false;
				try {
					regulamentoAceito = this.fidelityData.data.getBoolean("regulamento_aceito");
				} catch (JSONException e) {
				}
				// Terms not accepted: the subtitle and error title replace the loading layout, and
				// no balance is filled in.
				if (regulamentoAceito == false) {
					this.fidelitySubtitle.setVisibility(View.VISIBLE);
					this.fidelitySubtitle.setText(getString(R.string.fidelidade_destaque_regulamento_nao_aceito));
					this.fidelityErrorTitle.setVisibility(View.VISIBLE);

					this.fidelityLoadingLayout.setVisibility(View.GONE);
				} else {
					this.fidelityPoints.setText("-");
					if (this.fidelityData != null && this.fidelityData.getBalance() != null) {
						// Pattern "#,##0.##" groups thousands and keeps up to two decimals, so
						// 1234.5 formats as 1,234.5 (separators follow the default locale). A
						// balance equal to zero picks the singular string; any other value picks
						// the plural.
						DecimalFormat instance = new DecimalFormat("#,##0.##");
						if (this.fidelityData.getBalance() == 0) {
							this.fidelityPoints
									.setText(getString(R.string.ponto_fidelidade, instance.format(this.fidelityData.getBalance())));
						} else {
							this.fidelityPoints
									.setText(getString(R.string.pontos_fidelidade, instance.format(this.fidelityData.getBalance())));
						}
					}

					if (this.fidelityData != null && this.fidelityData.getUpdatedAt() != null) {
						this.fidelityUpdatedAt.setVisibility(View.VISIBLE);
						// updatedAt must have at least 11 characters. The first ten form the first
						// placeholder, and the text after index 10 forms the second.
						this.fidelityUpdatedAt.setText(getString(R.string.atualizado_em_fidelidade,
								this.fidelityData.getUpdatedAt().substring(0, 10), this.fidelityData.getUpdatedAt().substring(11)));
					} else {
						// Without an update time, the points also go back to "-", even if a
						// balance was written above.
						this.fidelityUpdatedAt.setText("");
						this.fidelityPoints.setText("-");
					}

					// The Handler binds to the calling thread's looper, and DelayedRunnable is
					// posted to run one second later.
					Handler myHandler = new Handler();
					myHandler.postDelayed(new DelayedRunnable(25, this), 1000L);

				}
			} else {
				// Logged-in client without a participant code: invitation subtitle and default
				// button text.
				this.fidelityDataLayout.setVisibility(View.GONE);
				this.fidelitySubtitle.setVisibility(View.VISIBLE);
				this.fidelityLoadingLayout.setVisibility(View.GONE);

				this.fidelityButton.setText(R.string.fidelidade_destaque_botao_texto_padrao);
			}
		} else {
			// Visitor card: generic title, subtitle, and default button text.
			this.fidelityTitle.setText(this.getString(R.string.fidelidade_destaque_titulo_visitante));
			this.fidelitySubtitle.setVisibility(View.VISIBLE);
			this.fidelitySubtitle.setText(R.string.fidelidade_destaque_subtitulo);

			this.fidelityDataLayout.setVisibility(View.GONE);
			this.fidelityLoadingLayout.setVisibility(View.GONE);

			this.fidelityButton.setText(R.string.fidelidade_destaque_botao_texto_padrao);
		}
	}

	/**
	 * Reveals blocks that exist only in some layouts; an id of 0 means the block is absent.
	 * Parking also needs PAGAMENTO_DISPONIVEL meta-data different from the sem_pagamento integer.
	 * Missing meta-data falls back to sem_pagamento, and any exception leaves parking hidden.
	 */
	public final void showOptionalLayouts() {
		int sistemaDePagamento;
		if (this.parkingLayoutId != 0) {
			try {
				ApplicationInfo appInfo = this.getPackageManager()
						.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				sistemaDePagamento = appInfo.metaData.getInt("PAGAMENTO_DISPONIVEL",
						getResources().getInteger(R.integer.sem_pagamento));
				if (sistemaDePagamento != getResources().getInteger(R.integer.sem_pagamento)) {
					LinearLayout layout = (LinearLayout) findViewById(this.parkingLayoutId);
					layout.setVisibility(View.VISIBLE);
				}
			} catch (Exception ignored) {
			}
		}
		if (this.siteLayoutId != 0) {
			LinearLayout layout = (LinearLayout) findViewById(this.siteLayoutId);
			layout.setVisibility(View.VISIBLE);
		}

		// The loyalty block, hidden in onCreate, appears only when the destaque_fidelidade boolean
		// resource is true.
		boolean enabled = getResources().getBoolean(R.bool.destaque_fidelidade);
		if (enabled) {
			this.fidelityLayout.setVisibility(View.VISIBLE);
		}

		if (this.whatsappLayoutId != 0) {
			LinearLayout layout = (LinearLayout) findViewById(this.whatsappLayoutId);
			layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The object must be a Cupom. The banner flag picks "abrir_banner" over "ver_item", and the
	 * bundle values pass through truncateText.
	 */
	public final void openCouponDetail(Object object, Boolean banner) {
		Cupom cupom = (Cupom) object;

		Bundle pendienteBundle = new Bundle();
		pendienteBundle.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
		pendienteBundle.putString("item_tipo", truncateText(getString(R.string.ga_cupom)));
		pendienteBundle.putString("item_id", truncateText(String.valueOf(cupom.id)));

		if (banner) {
			analytics.logEvent("abrir_banner", pendienteBundle);
		} else {
			analytics.logEvent("ver_item", pendienteBundle);
		}

		Intent intent = new Intent(this, RalratroPlazaApplication.apiClient.instantiate(VerCupomActivity.class).getClass());
		intent.putExtra("cupom", cupom);
		startActivity(intent);
	}

	/**
	 * Same flow as openCouponDetail, for an Evento, logged by id.
	 */
	public final void openEventDetail(Object object, Boolean banner) {
		Evento evento = (Evento) object;

		Bundle pendienteBundle = new Bundle();
		pendienteBundle.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
		pendienteBundle.putString("item_tipo", truncateText(getString(R.string.ga_evento)));
		pendienteBundle.putString("item_id", truncateText(String.valueOf(evento.id)));

		if (banner) {
			analytics.logEvent("abrir_banner", pendienteBundle);
		} else {
			analytics.logEvent("ver_item", pendienteBundle);
		}

		Intent intent = new Intent(this, RalratroPlazaApplication.apiClient.instantiate(EventoActivity.class).getClass());
		intent.putExtra("evento", evento);
		startActivity(intent);
	}

	/**
	 * Movies are logged by name, not by id.
	 */
	public final void openMovieDetail(Object object, Boolean banner) {
		Filme filme = (Filme) object;

		Bundle pendienteBundle = new Bundle();
		pendienteBundle.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
		pendienteBundle.putString("item_tipo", truncateText(getString(R.string.ga_filme)));
		pendienteBundle.putString("item_nome", truncateText(filme.name));

		if (banner) {
			analytics.logEvent("abrir_banner", pendienteBundle);
		} else {
			analytics.logEvent("ver_item", pendienteBundle);
		}

		Intent intent = new Intent(this, RalratroPlazaApplication.apiClient.instantiate(FilmeActivity.class).getClass());
		intent.putExtra("filme", filme);
		startActivity(intent);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.destaques);
		this.appContext = getApplicationContext();
		this.sections = new HashMap();

		this.bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);

		this.destaqueIcon = (ImageView) findViewById(R.id.icone_destaque);
		this.fidelityTitle = (TextView) findViewById(R.id.destaque_fidelidade_chamada);
		this.fidelitySubtitle = (TextView) findViewById(R.id.destaque_fidelidade_subtitulo);

		this.fidelityErrorTitle = (TextView) findViewById(R.id.destaque_fidelidade_erro_titulo);
		this.fidelityPoints = (TextView) findViewById(R.id.destaque_fidelidade_dados_saldo);
		this.fidelityCategory = (TextView) findViewById(R.id.destaque_fidelidade_dados_categoria);
		this.fidelityUpdatedAt = (TextView) findViewById(R.id.destaque_fidelidade_dados_atualizado_em);
		this.fidelityLoadingLayout = (LinearLayout) findViewById(R.id.destaque_fidelidade_layout_carregando);
		this.fidelityDataLayout = (LinearLayout) findViewById(R.id.destaque_fidelidade_layout_dados);
		this.fidelityCategoryLayout = (LinearLayout) findViewById(R.id.destaque_fidelidade_layout_dados_categoria);
		this.fidelityButton = (Button) findViewById(R.id.destaque_fidelidade_botao);

		// getIdentifier returns 0 when the id does not exist, which is how showOptionalLayouts
		// skips blocks missing from this layout.
		this.parkingLayoutId = getResources().getIdentifier("destaques_estacionamento", "id", getPackageName());

		this.siteLayoutId = getResources().getIdentifier("destaques_site", "id", getPackageName());

		this.whatsappLayoutId = getResources().getIdentifier("destaques_whatsapp", "id", getPackageName());

		this.fidelityLayout =
				(LinearLayout) findViewById(getResources().getIdentifier("destaques_fidelidade", "id", getPackageName()));
		// Hidden from the start; only showOptionalLayouts can reveal it, and only when the
		// resource flag allows it.
		this.fidelityLayout.setVisibility(View.GONE);

		this.storesRecycler = (RecyclerView) findViewById(R.id.destaques_recyclerView_lojas);
		// Section layouts found by name may be null, so the success handler checks each one for
		// null before using it.
		this.storesLayout =
				(ConstraintLayout) findViewById(getResources().getIdentifier("destaques_lojas", "id", getPackageName()));

		this.loyaltyCouponsRecycler = (RecyclerView) findViewById(R.id.destaques_recyclerView_cupom);
		this.loyaltyCouponsLayout =
				(ConstraintLayout) findViewById(getResources().getIdentifier("destaques_cupons_fidelidade", "id", getPackageName()));

		this.couponsRecycler = (RecyclerView) findViewById(R.id.destaques_recyclerView_cupons);
		this.couponsLayout =
				(ConstraintLayout) findViewById(getResources().getIdentifier("destaques_cupons", "id", getPackageName()));

		this.moviesRecycler = (RecyclerView) findViewById(R.id.destaques_recyclerView_filmes);
		this.moviesLayout =
				(ConstraintLayout) findViewById(getResources().getIdentifier("destaques_filmes", "id", getPackageName()));

		this.eventsRecycler = (RecyclerView) findViewById(R.id.destaques_recyclerView_eventos);
		this.eventsLayout =
				(ConstraintLayout) findViewById(getResources().getIdentifier("destaques_eventos", "id", getPackageName()));

		this.promosRecycler = (RecyclerView) findViewById(R.id.destaques_recyclerView_promos);
		this.promosLayout =
				(ConstraintLayout) findViewById(getResources().getIdentifier("destaques_promos", "id", getPackageName()));

		this.newsRecycler = (RecyclerView) findViewById(R.id.destaques_recyclerView_noticias);
		this.newsLayout =
				(ConstraintLayout) findViewById(getResources().getIdentifier("destaques_noticias", "id", getPackageName()));

		this.showcaseRecycler = (RecyclerView) findViewById(R.id.destaques_recyclerView_vitrine);
		this.showcaseLayout =
				(ConstraintLayout) findViewById(getResources().getIdentifier("destaques_vitrine", "id", getPackageName()));

		this.menuRecycler = (RecyclerView) findViewById(R.id.destaques_recyclerView_cardapio);
		this.menuLayout =
				(ConstraintLayout) findViewById(getResources().getIdentifier("destaques_cardapio", "id", getPackageName()));

		this.bannerRecycler = (RecyclerView) findViewById(R.id.destaques_recyclerView_banner);
		this.bannerPlaceholder = (ImageView) findViewById(R.id.bannerCalhau);

		// random placeholder among drawables banner1..banner4
		int picked = ThreadLocalRandom.current().nextInt(1, 5);
		int resID = getResources().getIdentifier("banner" + picked, "drawable", getPackageName());
		// A missing drawable gives 0, and the placeholder then keeps its image from the layout.
		if (resID > 0) {
			this.bannerPlaceholder.setImageResource(resID);
		}
	}

	@Override
	public final void onDestroy() {
		// Cancels whichever requests were created and dismisses the dialog before super, so the
		// dialog window is not left attached to the finishing activity.
		if (this.homeRequest != null) {
			this.homeRequest.cancelar();
		}

		if (this.fidelityRequest != null) {
			this.fidelityRequest.cancelar();
		}

		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Starts the home load only while no sections are held and no dialog is showing, which
		// keeps a second request from starting during a load. setCancelable(false) keeps the back
		// button from closing the dialog.
		if (this.sections.isEmpty() && (this.loadingDialog == null || !this.loadingDialog.isShowing())) {
			this.homeRequest = new HomeRequest(this, SessionManager.getSession(this));
			this.homeRequest.iniciar();

			this.loadingDialog =
					ProgressDialog.show(this, null, getString(R.string.carregando), true);
			this.loadingDialog.setCancelable(false);
			this.loadingDialog.setOnCancelListener(new DialogCancelListener(9, this));
		}
		// When logged in, the card is built first from stored client data in its loading state,
		// then refreshed by a new loyalty request. When logged out, the visitor card is drawn.
		if (SessionManager.isLoggedIn(this)) {
			this.fidelityData = new ClienteFidelidade(SessionManager.getClientData(this.appContext));
			this.fidelityTitle
					.setText(getString(R.string.fidelidade_destaque_titulo, this.fidelityData.getName().split(" ", 0)[0]));

			this.fidelitySubtitle.setVisibility(View.GONE);
			this.fidelityDataLayout.setVisibility(View.GONE);
			this.fidelityErrorTitle.setVisibility(View.GONE);
			this.fidelityLoadingLayout.setVisibility(View.VISIBLE);

			this.fidelityButton.setText(R.string.fidelidade_destaque_botao_texto_participante);

			String str = SessionManager.getSession(this);
			this.fidelityRequest = new EventoSelecionadoListener(this, str);
			this.fidelityRequest.iniciar();

		} else {
			this.fidelityData = null;
			updateFidelityCard();
		}
	}

	/**
	 * Offers are logged by name and open the photo gallery from the application context, with
	 * veioDaListaOfertas set to false.
	 */
	public final void openOfferDetail(Object object, Boolean banner) {
		Oferta oferta = (Oferta) object;

		Bundle pendienteBundle = new Bundle();
		pendienteBundle.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
		pendienteBundle.putString("item_tipo", truncateText(getString(R.string.ga_oferta)));
		pendienteBundle.putString("item_nome", truncateText(String.valueOf(oferta.name)));

		if (banner) {
			analytics.logEvent("abrir_banner", pendienteBundle);
		} else {
			analytics.logEvent("ver_item", pendienteBundle);
		}

		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instantiate(GaleriaFotosOfertaActivity.class).getClass());
		intent.putExtra("oferta", oferta);
		intent.putExtra("veioDaListaOfertas", false);
		startActivity(intent);
	}

	/**
	 * Logs like the other detail methods. An external promotion opens ActivityRouter's intent with
	 * the link, the session and the cached CPF (empty when missing or unreadable) under request
	 * code 1. Any other promotion opens PromocaoActivity.
	 */
	public final void openPromoDetail(Object object, Boolean banner) {
		Promocao promocao = (Promocao) object;

		Bundle pendienteBundle = new Bundle();
		pendienteBundle.putString("categoria", truncateText(getString(R.string.ga_tela_inicial)));
		pendienteBundle.putString("item_tipo", truncateText(getString(R.string.ga_promocao)));
		pendienteBundle.putString("item_id", truncateText(String.valueOf(promocao.id)));

		if (banner) {
			analytics.logEvent("abrir_banner", pendienteBundle);
		} else {
			analytics.logEvent("ver_item", pendienteBundle);
		}

		if (promocao.external) {
			SharedPreferences clientePreferences = this.getSharedPreferences("cliente", Context.MODE_PRIVATE);
			JSONObject clienteJSON;
			try {
				clienteJSON = new JSONObject(clientePreferences.getString("cliente_objeto", ""));
			} catch (JSONException e) {
				clienteJSON = new JSONObject();
			}

			String sessao = SessionManager.getSession(this);
			String cpf = "";
			try {
				if (!clienteJSON.isNull("cpf")) {
					cpf = clienteJSON.getString("cpf");
				}
			} catch (JSONException ignored) {

			}
			startActivityForResult(ActivityRouter.createIntent(this, promocao.externalLink, sessao, cpf), 1);
		} else {
			Intent intent = new Intent(this, RalratroPlazaApplication.apiClient.instantiate(PromocaoActivity.class).getClass());
			intent.putExtra("promocao", promocao);
			startActivity(intent);
		}
	}
}
