/*
 * Lists coupons narrowed to the campaign, store or category passed in the launching Intent,
 * reusing the ListarCuponsActivity list screen by overriding its hooks. onCreate reads those
 * filters from the extras before calling the parent onCreate. Each request method then builds a
 * fresh CuponsRequest from the same three fields, and the search and page requests also add
 * termoBusca. The fields campanha, loja and categoria are shared by the request builders, the menu
 * title and the analytics calls. In most of these, a campaign takes precedence over the other two
 * filters.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsTracker;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexao.CuponsRequest;

import app.model.Category;
import app.model.Community;
import app.model.Cupom;
import app.model.Loja;

import session.SessionManager;


public class ListarCuponsTipoActivity extends ListarCuponsActivity {

    public CuponsRequest cuponsRequest;

    public Category categoria;

    public Community campanha;

    public Loja loja;

    public Intent intent;

    public boolean veioDeLoja;

    @Override
    public final void openCupom(Cupom cupom) {
        // Every coupon opened from here is flagged with veioDeCampanha true, whichever filter the
        // list came from.
        Intent detalheCupomIntent = new Intent(getApplicationContext(), RalratroPlazaApplication.classFactory.createActivity(VerCupomActivity.class).getClass());
        detalheCupomIntent.putExtra("cupom", cupom);
        detalheCupomIntent.putExtra("veioDeCampanha", true);
        startActivity(detalheCupomIntent);
    }

    /**
     * Builds the first or category-driven request. Unlike requestCupons, it applies campaign and
     * store together when both are set, adds a category on top, and sends no search term or page.
     */
    public final void contructCategoryRequest() {

        cuponsRequest = new CuponsRequest(this, SessionManager.getSession(this));

        if(campanha != null){
            cuponsRequest.campanhaId = campanha.id;
        }
        if(loja != null){
            cuponsRequest.lojaId = String.valueOf(loja.id);
        }

        // With a category chosen, the list is hidden and the inline spinner is shown instead of a
        // dialog. A category whose name matches the "all" label (case ignored) sends an empty
        // categoriaId; any other category sends its id.
        if (categoria != null) {
            findViewById(android.R.id.list).setVisibility(View.GONE);
            progressSpinner.setVisibility(View.VISIBLE);
            if(categoria.name.equalsIgnoreCase(getString(R.string.cupons_categoria_todos)))
                cuponsRequest.categoriaId = "";
            else
                cuponsRequest.categoriaId = String.valueOf(categoria.id);
        }

        cuponsRequest.executar();

        // Only a load without a category shows the cancelable blocking dialog; the spinner branch
        // above covers the other case.
        if(categoria == null) {
            loadingDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new ActivityLoaderCancelListener(5, this));
        }

    }

    /** The first load already keeps to the campaign, store or category the screen was opened with. */
    @Override
    public final void startLoading() {
        contructCategoryRequest();
    }

    @Override
    public final void requestCupons() {

        // Rebuilds the request for a search. Only one filter is sent, picked in the order
        // campaign, then store, then category, and the category id is sent even for the "all"
        // entry.
        cuponsRequest = new CuponsRequest(this, SessionManager.getSession(this));
        cuponsRequest.busca = termoBusca;
        tituloCategorias.setVisibility(View.GONE);

        if(campanha != null){
            cuponsRequest.campanhaId = campanha.id;
        }else if(loja != null){
            cuponsRequest.lojaId = String.valueOf(loja.id);
        }else if(categoria != null){
            cuponsRequest.categoriaId = String.valueOf(categoria.id);
        }

        cuponsRequest.executar();
    }

    @Override
    public final void requestPage(int page) {

        // Uses the same filter order as requestCupons, plus the page as a string, so page 3 is
        // sent as "3".
        cuponsRequest = new CuponsRequest(this, SessionManager.getSession(this));
        cuponsRequest.pagina = String.valueOf(page);
        cuponsRequest.busca = termoBusca;
        if(campanha != null){
            cuponsRequest.campanhaId = campanha.id;
        }else if(loja != null){
            cuponsRequest.lojaId = String.valueOf(loja.id);
        }else if(categoria != null){
            cuponsRequest.categoriaId = String.valueOf(categoria.id);
        }
        cuponsRequest.executar();
    }

    @Override
    public final void showEmptyState() {
        super.showEmptyState();
    }


    @Override
    public final void onLoadHook() {
        // Runs once the list has loaded: it clears the reload flag and hides the category strip.
        shouldReload = false;
        hideCategorias();
    }

    public String filtroNome;

    @Override
    public final void onSearchHook(String filter) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncateText(getString(R.string.ga_campanha_de_cupom)));
        bundle.putString("item_nome", truncateText(filter));
        analytics.logEvent("filtrar_lista", bundle);
        // Kept so that onAfterLoad can log the same search term.
        this.filtroNome = filter;
    }


    @Override
    public final void trackItemSelected(Cupom cupom) {
        // The category label follows the order campaign, then category, then store. With no filter
        // set, the event goes out without a categoria key.
        Bundle bundle = new Bundle();
        if(campanha != null){
            bundle.putString("categoria", truncateText(getString(R.string.ga_campanha_de_cupom)));
        }
        else if (categoria != null) {
            bundle.putString("categoria", truncateText(getString(R.string.ga_categoria_de_cupom)));
        } else if (loja != null) {
            bundle.putString("categoria", truncateText(getString(R.string.ga_cupom_de_loja)));
        }
        bundle.putString("item_id", truncateText(String.valueOf(cupom.id)));
        bundle.putString("item_nome", truncateText(cupom.name));
        analytics.logEvent("selecionar_item_na_lista", bundle);
    }

    @Override
    public final void trackScreen() {
        // With no filter set, no screen is logged.
        if (campanha != null) {
            AnalyticsTracker.logScreen(this, getString(R.string.ga_cupons_de_campanha));
        } else if (categoria != null) {
            AnalyticsTracker.logScreen(this, getString(R.string.ga_cupons_de_categoria));
        } else if (loja != null) {
            AnalyticsTracker.logScreen(this, getString(R.string.ga_cupons_de_loja));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so the filters are already in place for
        // anything the parent sets up.
        intent = getIntent();

        if(intent != null){
            campanha = intent.getParcelableExtra("campanha_cupom");
            categoria = intent.getParcelableExtra("categoria");
            loja = intent.getParcelableExtra("loja");
            veioDeLoja = intent.getBooleanExtra("veioDaLoja", false);
        }

        super.onCreate(savedInstanceState);

        if (campanha != null)
            setMenuTitle(campanha.name);
        else if (categoria != null)
            setMenuTitle(categoria.name);
        else if (loja != null)
            setMenuTitle(loja.name);
        // Coming from a store overrides whichever title was set above.
        if(veioDeLoja)
            setMenuTitle(getString(R.string.actionbar_cupons_loja));
    }


    @Override
    public final ViewPager findCampanhaPager() {
        // This screen has no campaign pager.
        return null;
    }


    @Override
    public final String getGaCategory() {
        return getString(R.string.ga_campanha_de_cupom);
    }

    @Override
    public final void restoreViews() {

        // Without a category adapter the strip is hidden; otherwise the list is requested again
        // with the current search and filters.
        if (categoriasAdapter == null) {
            hideCategorias();
        } else {
            requestCupons();
            tituloCategorias.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAfterLoad() {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncateText(getString(R.string.ga_campanha_de_cupom)));
        // filtroNome stays null until onSearchHook has run once.
        bundle.putString("item_nome", truncateText(filtroNome));
        analytics.logEvent("filtrar_lista", bundle);
    }

    @Override
    public final void openCategoria(int position) {
        // Picking a category replaces categoria and re-reads campanha from the launching Intent
        // before contructCategoryRequest runs. The store filter stays as it was.
        categoria = (Category) categoriasList.get(position);
        campanha = intent.getParcelableExtra("campanha_cupom");
        contructCategoryRequest();

    }
}
