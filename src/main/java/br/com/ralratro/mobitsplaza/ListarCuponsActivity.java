/*
 * Lists shopping-centre coupons: onCreate binds the views and starts one CuponsRequest2, and the
 * ConnectionListener callbacks turn each reply into a campaign carousel, a highlights row,
 * category and store rows, and a paged ListView. Each reply is handled by reading the request's
 * page, categoryId, storeId, campaignId and searchTerm. Page 1 replies build or rebuild sections,
 * and later pages append to the cupons list. Page counters, hasMore flags, termoBusca and
 * shouldReload are public fields shared with the listener objects built with this activity.
 * showListView must have built cuponsAdapter before a later page arrives, because the append step
 * calls it directly. Searches, pagination, item picks and reloads each log an analytics event
 * through truncateText.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import com.google.android.material.snackbar.Snackbar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import analytics.AnalyticsTracker;

import app.adapter.CuponsAdapter;
import app.adapter.DestaqueAdapter;
import app.adapter.ItemClickListener;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import conexoes.ConexaoResultado;
import conexoes.ConnectionListener;
import conexao.CuponsRequest2;
import app.model.Category;
import app.model.Cupom;
import app.model.Loja;
import session.SessionManager;
import util.SortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Receives request results as a ConnectionListener and coupon taps as an ItemClickListener;
 * ListarCuponsTipoActivity is checked by instanceof below to suppress the highlight, category and
 * store rows.
 */
public class ListarCuponsActivity extends NavigationBaseActivity implements ConnectionListener, ItemClickListener {

    public static final int INITIAL_ZERO = 0;
    /**
     * Rebuilt on every page-1 reply that shows categories; onSaveInstanceState prefers its
     * selectedPosition over categoriaClicada.
     */
    public CuponsCategoryAdapter categoriasAdapter;
    public CuponsAdapter cuponsAdapter;
    public ProgressDialog loadingDialog;
    public ListView listView;
    /**
     * Rows behind cuponsAdapter: replaced by a new list reference on full loads, cleared and
     * refilled in place on searches, and appended to on later pages.
     */
    public ArrayList cupons;
    public ArrayList categoriasList;
    public ArrayList campanhasList;
    public ArrayList destaquesList;
    public ArrayList lojasList;
    /**
     * Selected category position handed to each new CuponsCategoryAdapter; restored from the
     * "CategoriasClicado" key in onCreate.
     */
    public int categoriaClicada;
    public RelativeLayout searchLayout;
    public AppBarLayout appBarLayout;
    public TextView tituloCategorias;
    public TextView tituloLojas;
    public TextView tituloDestaques;
    public TextView tituloTodos;
    public TextView tituloCampanha;
    public LinearLayout searchBarLayout;
    public ProgressBar progressSpinner;
    public View bottom;
    public View categoriasRadioButton;
    public View lojasRadioButton;
    public ViewPager campanhaPager;
    public CampaignPagerAdapter campanhaAdapter;
    public RecyclerView categoriasRecyclerView;
    public RecyclerView destaquesRecyclerView;
    public RecyclerView lojasRecyclerView;
    /**
     * Page counters start at 1 and are lowered by one when a later page fails or comes back empty,
     * so they count only pages that reached the list; filteredPage is used when a search term was
     * sent.
     */
    public int cuponsPage = 1;
    public int filteredPage = 1;
    /**
     * Set to false once a later page returns no coupons; onCreate and the reload button set both
     * back to true.
     */
    public boolean hasMoreFiltered = true;
    public boolean hasMoreCupons = true;
    /**
     * Passed to the CuponsAdapter constructor in showListView; set to true only by a page-1
     * category reply without a store.
     */
    public boolean endOfList = false;

    /**
     * Copied into every request built by requestCupons and requestPage, and reported as the term
     * in search analytics.
     */
    public String termoBusca = "";
    /**
     * When false, a page-1 campaign reply is shown as a plain list refill without a search-success
     * event; onStop and a closing-search intent set it back to true.
     */
    public boolean shouldReload = true;
    public int lastPosition;
    public int lastOffset;

    public boolean cameFromStore;
    public int lastIndex;
    /**
     * True after showEmptyState; restoreViews brings the sections back only while it is set, and
     * onStop skips the menu reset while it is set.
     */
    public boolean viewsHidden;

    public Loja store;
    /**
     * Last request started; onDestroy cancels it so no callback lands on a destroyed activity.
     */
    public CuponsRequest2 pendingRequest;

    @Override
    public final int getEmptyImageResource() {
        return R.drawable.icon_cupons;
    }

    @Override
    public final int getNavigationType() {
        // Opening from a store page ("veioDaLoja" extra) swaps the navigation style for the
        // config_sem_menu_com_up resource value; otherwise the parent's choice stands.
        if (getIntent() != null && getIntent().getBooleanExtra("veioDaLoja", false)) {
            return getResources().getInteger(R.integer.config_sem_menu_com_up);
        }
        return super.getNavigationType();
    }

    @Override
    public final int getEmptyTextResource() {
        return R.string.nao_ha_cupons;
    }

    @Override
    public final void onItemClick(Cupom cupom) {
        Bundle options = new Bundle();
        options.putString("categoria",truncateText(getString(R.string.ga_cupom)));
        options.putString("item_id",truncateText(String.valueOf(cupom.id)));
        options.putString("item_nome",truncateText(cupom.name));

        analytics.logEvent("selecionar_item_destaque", options);

        Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityClass(VerCupomActivity.class));
        i.putExtra("cupom", cupom);
        startActivity(i);
    }

    @Override
    public final void conexaoRetornouComErro(final ConexaoResultado conexao) {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (conexao instanceof CuponsRequest2) {
            progressSpinner.setVisibility(View.GONE);
            // A later page failed: the footer spinner is removed and the counter for that list
            // kind (filtered if a search term was sent, else unfiltered) is lowered by one,
            // leaving the rows already shown untouched.
            if (!((CuponsRequest2) conexao).page.equals("1")) {
                listView.removeFooterView(bottom);
                if (!((CuponsRequest2) conexao).searchTerm.isEmpty()) {
                    filteredPage--;
                } else {
                    cuponsPage--;
                }
            } else {
                // A failed first page with code -1000 or -1002 hides every section and shows the
                // layout from showNoInternetLayout; any other code leaves the sections as they
                // were and shows a short Snackbar.
                final int codigoErro = conexao.error.code;
                if (codigoErro == -1000 || codigoErro == -1002) {
                    showNoInternetLayout(android.R.id.list);
                    hideEmptyList();
                    lojasRadioButton.setVisibility(View.GONE);
                    tituloLojas.setVisibility(View.GONE);
                    searchBarLayout.setVisibility(View.GONE);
                    tituloDestaques.setVisibility(View.GONE);
                    destaquesRecyclerView.setVisibility(View.GONE);
                    tituloCampanha.setVisibility(View.GONE);
                    if (campanhaPager != null) {
                        campanhaPager.setVisibility(View.GONE);
                    }
                    hideCategorias();
                    tituloTodos.setVisibility(View.GONE);
                    findViewById(android.R.id.list).setVisibility(View.GONE);
                } else {
                    Snackbar.make(destaquesRecyclerView, R.string.erro_listar_cupons, Snackbar.LENGTH_SHORT).show();
                }
                // Both first-page failure paths collapse the app bar and empty the coupon,
                // category and campaign lists, then notify their adapters so no stale rows remain
                // on screen.
                appBarLayout.setExpanded(false);
                categoriasRadioButton.setVisibility(View.GONE);
                if (cupons != null) cupons.clear();
                if (categoriasList != null) categoriasList.clear();
                if (campanhasList != null) campanhasList.clear();
                if (cuponsAdapter != null) cuponsAdapter.notifyDataSetChanged();
                if (campanhaAdapter != null) campanhaAdapter.notifyDataSetChanged();

                final CuponsRequest2 request = (CuponsRequest2) conexao;

                // Picks the search kind to log as unsuccessful: plain coupon search when no
                // category, store or campaign was sent, store or category search when only the
                // campaign is missing, campaign search otherwise; nothing is logged without a
                // search term.
                if (request.page.equals("1") &&
                    request.categoryId.isEmpty() &&
                    request.storeId.isEmpty() &&
                    request.campaignId.isEmpty()) {
                    //Busca de cupons
                    if (!request.searchTerm.isEmpty()) {
                        trackSearchResult(termoBusca, "cupom", false);
                    }
                } else if (request.page.equals("1") &&
                        request.campaignId.isEmpty()) {
                    //Cupons de categorias
                    if (!request.searchTerm.isEmpty()) {
                        if (store != null) {
                            trackSearchResult(termoBusca, "loja", false);
                        } else {
                            trackSearchResult(termoBusca, "categoria", false);
                        }
                    }
                } else if (request.page.equals("1") &&
                        !request.campaignId.isEmpty()) {
                    //Cupons de campanhas
                    if (!request.searchTerm.isEmpty()) {
                        trackSearchResult(termoBusca, "campanha", false);
                    }
                }
            }
        }

    }

    @Override
    public final void conexaoRetornouComSucesso(final ConexaoResultado conexao) {
        if (conexao instanceof CuponsRequest2) {
            progressSpinner.setVisibility(View.GONE);
            ArrayList cuponsPaginacao;

            final CuponsRequest2 request2 = (CuponsRequest2) conexao;

            // Unfiltered first page: the result is a Map keyed "cupons", "campanhas",
            // "categorias", "cuponsDestaque" and "lojas".
            if (request2.page.equals("1") &&
                    request2.categoryId.isEmpty() &&
                    request2.storeId.isEmpty() &&
                    request2.campaignId.isEmpty()) {
                final Map resultado = (Map) conexao.getResult();
                cuponsPaginacao = (ArrayList) resultado.get("cupons");

                // A search reply keeps the current sections and swaps only the rows in place, so
                // cuponsAdapter keeps pointing at the same list; zero hits show the empty layout
                // and stop.
                if (!((CuponsRequest2) conexao).searchTerm.isEmpty()) {
                    if (cuponsPaginacao.size() == 0) {
                        showContentLayout(null);
                        showEmptyListLayout(android.R.id.list);
                        return;
                    }
                    hideEmptyList();
                    showList();
                    trackSearchResult(termoBusca, "cupom", true);
                    cupons.clear();
                    cupons.addAll(cuponsPaginacao);
                    showOrRefreshListView();
                } else {
                    hideEmptyList();
                    // A full load replaces every list reference, which is why showListView below
                    // builds a fresh adapter over the new cupons list instead of notifying the old
                    // one.
                    cupons = (ArrayList) resultado.get("cupons");
                    campanhasList = (ArrayList) resultado.get("campanhas");
                    categoriasList = (ArrayList) resultado.get("categorias");
                    destaquesList = (ArrayList) resultado.get("cuponsDestaque");

                    lojasList = (ArrayList) resultado.get("lojas");

                    // Stores are sorted with SortComparator built with 4 before any store adapter
                    // sees them; a missing "lojas" key leaves lojasList null and the store row
                    // untouched.
                    if (lojasList != null) {
                    SortComparator sortComparator = new SortComparator(4);
                    lojasList.sort(sortComparator);
                }
                    // Sections are drawn only when the activity holds no search term, even though
                    // the request itself carried none.
                    if (termoBusca.equals("")) {
                        if (cupons.size() == 0) {
                            showContentLayout(null);
                            showEmptyListLayout(android.R.id.list);
                        } else {
                            showListView();

                            // The carousel needs its pager in the layout, at least one campaign,
                            // and an opening not from a store; in every other case its title and
                            // pager are hidden.
                            if (findCampanhaPager() != null && campanhasList != null && campanhasList.size() > 0 && !cameFromStore) {
                                showCampanhaCarousel();
                            } else {
                                tituloCampanha.setVisibility(View.GONE);
                                if (campanhaPager != null)
                                    campanhaPager.setVisibility(View.GONE);
                            }

                            if (destaquesList != null) {
                                // Highlights show only when there is at least one, the row exists,
                                // the screen was not opened from a store, and this is not a
                                // ListarCuponsTipoActivity; a null list leaves the row as it was.
                                if (destaquesList.size() > 0 && destaquesRecyclerView != null && !cameFromStore && !(this instanceof ListarCuponsTipoActivity)) {
                                    tituloDestaques.setVisibility(View.VISIBLE);
                                    destaquesRecyclerView.setVisibility(View.VISIBLE);
                                    DestaqueAdapter destaquesAdapter = createDestaquesAdapter(destaquesList);
                                    destaquesRecyclerView.setAdapter(destaquesAdapter);
                                } else {
                                    tituloDestaques.setVisibility(View.GONE);
                                    destaquesRecyclerView.setVisibility(View.GONE);
                                }
                            }

                            if (categoriasList != null) {
                                // Same rule for categories: an empty list, a store opening or the
                                // subtype hides the row; otherwise a new adapter is built with the
                                // saved categoriaClicada selection.
                                if (categoriasList.size() < 1 || cameFromStore || (this instanceof ListarCuponsTipoActivity)) {
                                    hideCategorias();
                                } else {
                                    categoriasRadioButton.setVisibility(View.VISIBLE);
                                    tituloCategorias.setVisibility(View.VISIBLE);

                                    categoriasAdapter = new CuponsCategoryAdapter(this, categoriaClicada, this);
                                    categoriasRecyclerView.setAdapter(categoriasAdapter);
                                }
                            }

                            if (lojasList != null) {
                                // Stores follow the same rule; the adapter gets the sorted
                                // lojasList and this activity as its click target.
                                if (lojasList.size() < 1 || cameFromStore || (this instanceof ListarCuponsTipoActivity)) {
                                    lojasRadioButton.setVisibility(View.GONE);
                                    tituloLojas.setVisibility(View.GONE);
                                } else {
                                    lojasRadioButton.setVisibility(View.VISIBLE);
                                    tituloLojas.setVisibility(View.VISIBLE);

                                    CuponsStoreClickAdapter lojasAdapter = new CuponsStoreClickAdapter(this, lojasList, this);
                                    lojasRecyclerView.setAdapter(lojasAdapter);
                                }
                            }
                        }
                    }
                }
            } else if (request2.page.equals("1") &&
                    request2.campaignId.isEmpty()) {
                // Category or store first page: the result Map holds "cupons" and, off a search,
                // "categorias".
                final Map resultado = (Map) conexao.getResult();
                cuponsPaginacao = (ArrayList) resultado.get("cupons");

                // Search path: zero hits show the empty layout and stop; hits log a store search
                // when the screen has a store, else a category search, and refill the list in
                // place.
                if (!((CuponsRequest2) conexao).searchTerm.isEmpty()) {
                    if (cuponsPaginacao.size() == 0) {
                        showContentLayout(null);
                        showEmptyListLayout(android.R.id.list);
                        return;
                    }
                    hideEmptyList();
                    showList();
                    showContentLayout(android.R.id.list);
                    if (store != null) {
                        trackSearchResult(termoBusca, "loja", true);
                    } else {
                        trackSearchResult(termoBusca, "categoria", true);
                    }
                    cupons.clear();
                    cupons.addAll(cuponsPaginacao);
                    showOrRefreshListView();

                } else {

                    // Non-search path replaces cupons and categoriasList by reference and hides
                    // the "all coupons" title after the list is shown.
                    cupons = (ArrayList) resultado.get("cupons");
                    categoriasList = (ArrayList) resultado.get("categorias");
                    if (cupons.size() == 0) {
                        showContentLayout(null);
                        showEmptyListLayout(android.R.id.list);
                        return;
                    }
                    hideEmptyList();
                    // Only a category reply without a store sets endOfList, which reaches the
                    // adapter through showListView on the next line.
                    if (((CuponsRequest2) conexao).storeId.isEmpty()) {
                        endOfList = true;
                    }
                    showListView();
                    tituloTodos.setVisibility(View.GONE);
                }
            } else if (request2.page.equals("1") &&
                    !request2.campaignId.isEmpty()) {
                // Campaign first page: zero coupons show the empty layout and stop before any
                // section changes.
                final Map resultado = (Map) conexao.getResult();
                cuponsPaginacao = (ArrayList) resultado.get("cupons");

                if (cuponsPaginacao.size() == 0) {
                    showContentLayout(null);
                    showEmptyListLayout(android.R.id.list);
                    return;
                }

                hideEmptyList();
                // The list is hidden here and made visible again by whichever path below draws it.
                findViewById(android.R.id.list).setVisibility(View.GONE);

                // A search term, or shouldReload being false, refills the list in place; the
                // search-success event is logged only while shouldReload is true.
                if (!((CuponsRequest2) conexao).searchTerm.isEmpty() || !shouldReload) {
                    hideEmptyList();
                    findViewById(android.R.id.list).setVisibility(View.VISIBLE);
                    if (shouldReload)
                        trackSearchResult(termoBusca, "campanha", true);
                    cupons.clear();
                    cupons.addAll(cuponsPaginacao);
                    showOrRefreshListView();
                    } else {
                    // Campaign with a store: rows are refilled in place, the list is rebuilt, and
                    // onAfterLoad runs for subclasses that override it.
                    if (!((CuponsRequest2) conexao).storeId.isEmpty()) {
                        cupons.clear();
                        cupons.addAll(cuponsPaginacao);
                        if (cuponsAdapter != null) {
                            cuponsAdapter.notifyDataSetChanged();
                        }
                        showListView();
                        tituloTodos.setVisibility(View.GONE);
                        onAfterLoad();
                    } else {
                        // Campaign without a store: lists are replaced by reference, and the
                        // category row is drawn only when more than one category came back and the
                        // screen was not opened from a store.
                        cupons = (ArrayList) resultado.get("cupons");
                        categoriasList = (ArrayList) resultado.get("categorias");
                        if (cupons.size() == 0) {
                            showContentLayout(null);
                            showEmptyListLayout(android.R.id.list);
                            return;
                        }
                        showListView();

                        if (categoriasList.size() > 1 && !cameFromStore) {
                            Category todos = new Category();
                            String texto = getResources().getString(R.string.cupons_categoria_todos);
                            todos.name = texto;
                            Collections.reverse(categoriasList);
                            categoriasList.add(todos);
                            Collections.reverse(categoriasList);
                            categoriasRadioButton.setVisibility(View.VISIBLE);
                            categoriasRadioButton.setBackgroundColor(getResources().getColor(R.color.fundo_tela, null));
                            tituloCategorias.setVisibility(View.GONE);
                            categoriasAdapter = new CuponsCategoryAdapter(this, categoriaClicada, this);
                            // Highlighting is turned on for this row, unlike the rows built in the
                            // other branches.
                            categoriasAdapter.suppressHighlight = false;
                            categoriasRecyclerView.setAdapter(categoriasAdapter);
                            tituloTodos.setVisibility(View.GONE);
                        } else {
                            hideCategorias();
                            tituloTodos.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Later page: the result Map's "cupons" entry is appended to the current list;
                // cuponsAdapter must already exist from a first-page reply.
                cuponsPaginacao = (ArrayList) ((Map) conexao.getResult()).get("cupons");

                // An empty page lowers the matching counter and clears its hasMore flag, so an
                // empty page is not counted as loaded.
                if (cuponsPaginacao.isEmpty()) {
                    if (!((CuponsRequest2) conexao).searchTerm.isEmpty()) {
                        filteredPage--;
                        hasMoreFiltered = false;
                    } else {
                        cuponsPage--;
                        hasMoreCupons = false;
                    }
                } else {
                    // New rows are appended and the pagination event is logged with the same
                    // filter split as the search events, always reporting cuponsPage as the page
                    // number.
                    cupons.addAll(cuponsPaginacao);
                    cuponsAdapter.notifyDataSetChanged();

                    if (((CuponsRequest2) conexao).categoryId.isEmpty() && ((CuponsRequest2) conexao).storeId.isEmpty()
                            && ((CuponsRequest2) conexao).campaignId.isEmpty()) {

                        //Busca de cupons
                        trackPagination(String.valueOf(cuponsPage), "cupom");

                    } else if (((CuponsRequest2) conexao).campaignId.isEmpty()) {

                        //Cupons de categorias
                        if (store != null) {
                            trackPagination(String.valueOf(cuponsPage), "loja");
                        } else {
                            trackPagination(String.valueOf(cuponsPage), "categoria");
                        }

                    } else if (!((CuponsRequest2) conexao).campaignId.isEmpty()) {

                        //Cupons de campanhas
                        trackPagination(String.valueOf(cuponsPage), "campanha");

                    }
                }
                // The footer spinner comes off after every later-page reply, whether rows were
                // added or not.
                listView.removeFooterView(bottom);
            }
        }

        // Reached by every path that does not return early, so the dialog from startLoading is
        // dismissed once the reply is handled.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Starts the unfiltered first-page request before showing a cancelable dialog; cancelling the
     * dialog runs ActivityLoaderCancelListener, built with 4 and this activity.
     */
    public void startLoading() {
        pendingRequest = new CuponsRequest2(this, SessionManager.getSession(this));
        pendingRequest.start();
        loadingDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new ActivityLoaderCancelListener(4, this));
    }

    @Override
    public final void onBackPressed() {
        // Reports RESULT_OK to whichever screen started this one before the normal back handling
        // finishes the activity.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_cupons);

        searchLayout = findViewById(R.id.pesquisa_layout);
        appBarLayout = findViewById(R.id.appBarLayout);
        searchBarLayout = findViewById(R.id.layout_busca);
        tituloCampanha = findViewById(R.id.titulo_cupom_campanha);
        tituloCategorias = findViewById(R.id.titulo_cupom_categoria);
        tituloLojas = findViewById(R.id.titulo_cupom_lojas);
        tituloDestaques = findViewById(R.id.titulo_cupom_destaques);
        tituloTodos = findViewById(R.id.titulo_cupom_todos);
        progressSpinner = findViewById(R.id.pesquisa_progress_spinner_cupom);
        LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Footer spinner view, inflated without a parent, that is removed from the ListView after
        // later-page replies.
        bottom = inflater.inflate(R.layout.progress_bar_footer, null, false);

        categoriasRadioButton = findViewById(R.id.categorias_radio_button);
        campanhaPager = findCampanhaPager();
        lojasRadioButton = findViewById(R.id.lojas_radio_button);

        categoriasRecyclerView = findViewById(R.id.categorias_recycle_view);
        destaquesRecyclerView = findViewById(R.id.destaques_recycle_view);
        lojasRecyclerView = findViewById(R.id.lojas_recycle_view);

        // The highlights, category and store rows each get their own horizontal
        // LinearLayoutManager, because a RecyclerView cannot share one.
        LinearLayoutManager destaquesLayoutManager =
                new LinearLayoutManager(ListarCuponsActivity.this, RecyclerView.HORIZONTAL, false);

        destaquesRecyclerView.setLayoutManager(destaquesLayoutManager);

        LinearLayoutManager categoriasLayoutManager =
                new LinearLayoutManager(ListarCuponsActivity.this, RecyclerView.HORIZONTAL, false);

        categoriasRecyclerView.setLayoutManager(categoriasLayoutManager);

        LinearLayoutManager lojasLayoutManager =
                new LinearLayoutManager(ListarCuponsActivity.this, RecyclerView.HORIZONTAL, false);

        lojasRecyclerView.setLayoutManager(lojasLayoutManager);

        // Restores the category selection that onSaveInstanceState wrote under
        // "CategoriasClicado".
        if (savedInstanceState != null) {
            categoriaClicada = savedInstanceState.getInt("CategoriasClicado");
        }
        // Starts empty so search refills and page appends always have a list to clear or add to.
        cupons = new ArrayList();

        fillEmptyView();

        Intent i = getIntent();
        if (i != null) {
            // "loja" gives the store whose coupons are shown; "veioDaLoja" switches off the
            // carousel, highlights, categories and stores and changes the title and analytics
            // screen name.
            store = i.getParcelableExtra("loja");
            cameFromStore = i.getBooleanExtra("veioDaLoja", false);

        }

        // Título próprio quando a tela é aberta a partir de uma loja
        if (cameFromStore) {
            setMenuTitle(getString(R.string.actionbar_cupons_loja));
        }

        viewsHidden = false;

        //Definindo altura da tela de pesquisa na metade da tela
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The search panel takes half the screen height in pixels: a 1920 px tall display gives
        // 960 px.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int tela = displayMetrics.heightPixels;
        ViewGroup.LayoutParams layoutParams = searchLayout.getLayoutParams();
        layoutParams.height = (tela / 2);
        searchLayout.setLayoutParams(layoutParams);


        // The list area is shown and the empty message hidden before the first reply, so the
        // dialog sits over the list layout.
        showContentLayout(android.R.id.list);
        hideEmptyList();

        // Counters and flags are reset to the first-page state before the first request, matching
        // the reload button.
        cuponsPage = 1;
        filteredPage = 1;
        hasMoreFiltered = true;
        hasMoreCupons = true;

        startLoading();
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_bt_buscar, menu);
        inflater.inflate(R.menu.menu_bt_atualizar, menu);

        MenuItem searchButton = menu.findItem(R.id.menu_bt_busca);
        SearchView searchtext = (SearchView) searchButton.getActionView();
        searchtext.setQueryHint(getString(R.string.busca_cupom_hint));

        searchtext.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        searchtext.setOnSearchClickListener(new ContaClickListener(5, this));

        // Opening and closing the search action is handled by CuponsExpandListener, which gets
        // both this activity and the menu.
        searchButton.setOnActionExpandListener(new CuponsExpandListener(this, menu));
        searchtext.setOnQueryTextListener(new AnalyticsEvent(3, this));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        final boolean fecharBusca = intent.getBooleanExtra("flag_fechar_busca", false);

        if (fecharBusca) {
            shouldReload = true;
            invalidateOptionsMenu();
        }
        super.onNewIntent(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_bt_atualizar) {
            Bundle options = new Bundle();
            options.putString("categoria",truncateText(getString(R.string.ga_cupom)));
            analytics.logEvent("recarregar_lista", options);

            showContentLayout(android.R.id.list);
            hideEmptyList();

            cuponsPage = 1;
            filteredPage = 1;
            hasMoreFiltered = true;
            hasMoreCupons = true;

            startLoading();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        trackScreen();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        if (categoriasAdapter != null) {
            outState.putInt("CategoriasClicado", categoriasAdapter.selectedPosition);
        } else {
            outState.putInt("CategoriasClicado", categoriaClicada);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        if (!viewsHidden) {
            shouldReload = true;
            invalidateOptionsMenu();
        }
        super.onStop();
    }

    //Abre um cupom
    public void openCupom(Cupom cupom) {

        Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityClass(VerCupomActivity.class));
        i.putExtra("cupom", cupom);
        startActivity(i);
    }

    //Requisição de cupons
    public void requestCupons() {
        // Builds a request with only the search term set, leaving page and filters at what
        // CuponsRequest2 sets, and keeps it in pendingRequest so it can be cancelled.
        CuponsRequest2 requestCupons = new CuponsRequest2(this, SessionManager.getSession(this));
        requestCupons.searchTerm = termoBusca;

        pendingRequest = requestCupons;
        requestCupons.start();
    }

    public void requestPage(int pagina) {
        // Asks for one page number, converted to the String form that the callbacks compare with
        // "1", together with the current search term.
        CuponsRequest2 cuponsPagination = new CuponsRequest2(this, SessionManager.getSession(this));
        cuponsPagination.page = String.valueOf(pagina);
        cuponsPagination.searchTerm = termoBusca;
        pendingRequest = cuponsPagination;
        cuponsPagination.start();
    }

    /**
     * Hides every section and the list, then sets viewsHidden so restoreViews and onStop know the
     * sections are hidden.
     */
    public void showEmptyState() {
        hideEmptyList();
        lojasRadioButton.setVisibility(View.GONE);
        tituloLojas.setVisibility(View.GONE);
        searchBarLayout.setVisibility(View.GONE);
        tituloDestaques.setVisibility(View.GONE);
        destaquesRecyclerView.setVisibility(View.GONE);
        tituloCampanha.setVisibility(View.GONE);

        if (campanhaPager != null) {
            campanhaPager.setVisibility(View.GONE);
        }

        hideCategorias();

        tituloTodos.setVisibility(View.GONE);
        findViewById(android.R.id.list).setVisibility(View.GONE);

        //indica que as views iniciais foram escondidas; restoreViews volta a mostrá-las
        viewsHidden = true;
    }

    /**
     * Empty here; onAfterLoad and onSearchHook below are also empty and are the points a subclass
     * can override.
     */
    public void onLoadHook(){}

    public void showCampanhaCarousel() {
        // Expands the app bar so the carousel is in view, then sizes the pager to a 16:9 box from
        // the screen width less 20 px.
        appBarLayout.setExpanded(true);
        tituloCampanha.setVisibility(View.VISIBLE);
        campanhaPager.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.i("Tamanho",String.valueOf(displayMetrics.widthPixels));
        // Example: a 1080 px wide screen gives (1080 - 20) * 9 / 16 = 596 px, with integer
        // division dropping the fraction.
        campanhaPager.getLayoutParams().height = ((displayMetrics.widthPixels - 20 ) * 9 / 16);
        campanhaPager.setLayoutParams(campanhaPager.getLayoutParams());
        campanhaAdapter = new CampaignPagerAdapter(this, this, campanhasList);
        campanhaAdapter.notifyDataSetChanged();
        campanhaPager.setAdapter(campanhaAdapter);
        if (campanhaPager != null) {
            // Every campaign page is kept off screen so swiping never rebuilds one.
            campanhaPager.setOffscreenPageLimit(campanhasList.size());
        }

        // With several campaigns the padding is left unclipped and a 20 px margin is set so
        // neighbouring cards peek in; a single campaign gets only the 30 px side padding.
        if (campanhasList.size() > 1) {
            campanhaPager.setClipToPadding(false);
            campanhaPager.setPageMargin(20);
            campanhaPager.setPadding(30, 0, 30, 0);
        } else {
            campanhaPager.setPadding(30, 0, 30, 0);
        }

        campanhaPager.addOnPageChangeListener(new CuponsPageChangeListener(this));
    }

    /**
     * Returns null when the layout has no carousel view, which is why callers check the pager
     * before using it.
     */
    public ViewPager findCampanhaPager() {
        return findViewById(R.id.campanha_corrossel);
    }

    /**
     * Builds the highlight adapter with the display density, so a subclass can supply another
     * adapter by overriding this method.
     */
    public DestaqueAdapter createDestaquesAdapter(ArrayList destaquesList) {
        return new DestaqueAdapter(this, destaquesList, getResources().getDisplayMetrics().density);
    }

    /** The list's adapter is told of the new rows, or built over them when no load built one yet. */
    private void showOrRefreshListView() {
        if (cuponsAdapter == null) {
            showListView();
        } else {
            cuponsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new CuponsAdapter over the current cupons list and attaches the scroll and
     * item-click listeners; it must run after any replacement of the cupons reference, since the
     * adapter keeps the list it was given.
     */
    public final void showListView() {
        tituloTodos.setVisibility(View.VISIBLE);
        listView = findViewById(android.R.id.list);
        listView.setVisibility(View.VISIBLE);
        listView.setScrollingCacheEnabled(false);
        cuponsAdapter = new CuponsAdapter( this, cupons, cameFromStore,endOfList);

        listView.setAdapter(cuponsAdapter);
        cuponsAdapter.notifyDataSetChanged();

        listView.setOnScrollListener(new CuponsScrollListener(this));

        listView.setOnItemClickListener(new ListItemClickListener(3, this));
    }

    public String getGaCategory(){
        return getString(R.string.ga_cupom);
    }

    /**
     * Resets the filtered page counter, then, only if showEmptyState hid them, shows the sections
     * again.
     */
    public void restoreViews() {
        filteredPage = 1;

        //quando as views iniciais foram escondidas, elas voltam a aparecer
        if (viewsHidden) {
            if (campanhasList != null && campanhasList.size() > 0) {
                tituloCampanha.setVisibility(View.VISIBLE);
                if (campanhaPager != null)
                    campanhaPager.setVisibility(View.VISIBLE);
            }
            // Categories come back only with more than two entries, while campaigns need one.
            if (categoriasList != null && categoriasList.size() > 2) {
                tituloCategorias.setVisibility(View.VISIBLE);
                categoriasRadioButton.setVisibility(View.VISIBLE);
            }
            tituloDestaques.setVisibility(View.VISIBLE);
            destaquesRecyclerView.setVisibility(View.VISIBLE);
            lojasRadioButton.setVisibility(View.VISIBLE);
            tituloLojas.setVisibility(View.VISIBLE);
            tituloTodos.setVisibility(View.VISIBLE);
            viewsHidden = false;
        }
    }

    /**
     * Hides the category row and its title together; both error handling and the section rules use
     * it.
     */
    public final void hideCategorias() {
        categoriasRadioButton.setVisibility(View.GONE);
        tituloCategorias.setVisibility(View.GONE);
    }

    public void onAfterLoad() {

    }

    // Mostra a lista e esconde a mensagem de não encontrado
    public final void showList() {
        // Shows the list and hides the not-found message.
        findViewById(android.R.id.list).setVisibility(View.VISIBLE);
        findViewById(R.id.nao_encontrado).setVisibility(View.GONE);
    }

    /**
     * Sets the analytics screen name once per resume, with separate names for store and general
     * openings.
     */
    public void trackScreen() {
        if(cameFromStore){
            AnalyticsTracker.setScreenName(this,getString(R.string.ga_cupons_de_loja));
        } else {
            AnalyticsTracker.setScreenName(this,getString(R.string.ga_cupons));
        }
    }

    /**
     * Maps the search kind to a "categoria" value, adds the success flag and the term, and logs
     * "buscar_conteudo_concluido"; an unknown kind leaves "categoria" unset.
     */
    public final void trackSearchResult(String termo, String tipo, boolean sucesso){
        Bundle options = new Bundle();

        switch (tipo){
            case "cupom":
                options.putString("categoria",truncateText(getString(R.string.ga_cupom)));
                break;
            case "categoria":
                options.putString("categoria",truncateText(getString(R.string.ga_cupons_de_categorias)));
                break;
            case "loja":
                options.putString("categoria",truncateText(getString(R.string.ga_cupom_de_loja)));
                break;
            case "campanha":
                options.putString("categoria",truncateText(getString(R.string.ga_cupom_de_campanha)));
            default:
                break;
        }

        if (sucesso){
            options.putString("sucesso",truncateText(getString(R.string.ga_sucesso_sim)));
        } else {
            options.putString("sucesso",truncateText(getString(R.string.ga_sucesso_nao)));
        }

        options.putString("termo",truncateText(termo));

        analytics.logEvent("buscar_conteudo_concluido", options);
    }

    /**
     * Logs a list pick with the coupon's id and name, under the store category when opened from a
     * store and under the coupon category otherwise.
     */
    public void trackItemSelected(Cupom ponto) {
        if (cameFromStore) {
            Bundle options = new Bundle();
            options.putString("categoria",truncateText(getString(R.string.ga_cupons_de_loja)));
            options.putString("item_id",truncateText(String.valueOf(ponto.id)));
            options.putString("item_nome",truncateText(ponto.name));

            analytics.logEvent("selecionar_item_na_lista", options);
        } else {
            Bundle options = new Bundle();
            options.putString("categoria",truncateText(getString(R.string.ga_cupom)));
            options.putString("item_id",truncateText(String.valueOf(ponto.id)));
            options.putString("item_nome",truncateText(ponto.name));

            analytics.logEvent("selecionar_item_na_lista", options);
        }
    }

    /**
     * Logs the same event name as search results, but with the page number under "pagina" in place
     * of a success flag and term.
     */
    public final void trackPagination(String page, String tipo){
        Bundle options = new Bundle();

        switch (tipo){
            case "cupom":
                options.putString("categoria",truncateText(getString(R.string.ga_cupom)));
                break;
            case "categoria":
                options.putString("categoria",truncateText(getString(R.string.ga_cupons_de_categorias)));
                break;
            case "loja":
                options.putString("categoria",truncateText(getString(R.string.ga_cupom_de_loja)));
                break;
            case "campanha":
                options.putString("categoria",truncateText(getString(R.string.ga_cupom_de_campanha)));
            default:
                break;
        }

        options.putString("pagina",truncateText(page));

        analytics.logEvent("buscar_conteudo_concluido", options);
    }

    public void onSearchHook(String termo) {}

    /**
     * Opens the category screen for the category at position i, which must be a valid index into
     * categoriasList, and logs the category name before starting it.
     */
    public void openCategoria(int i) {
        Intent in = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityClass(ListarCuponsTipoActivity.class));
        in.putExtra("categoria", (Parcelable) categoriasList.get(i));

        Bundle options = new Bundle();
        options.putString("categoria",truncateText(getString(R.string.ga_categoria_de_cupom)));

        options.putString("item_nome",truncateText(((Category)categoriasList.get(i)).name));

        analytics.logEvent("ver_lista_de_itens", options);

        startActivity(in);
    }
}
