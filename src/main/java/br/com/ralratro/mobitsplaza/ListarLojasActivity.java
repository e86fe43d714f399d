/*
 * Lists the mall's stores for one area, fetching them from the server and caching them in a local
 * SQLite table. onCreate picks the initial ordering and starts a LojasRequest. On success,
 * atualizarLojas replaces the cached rows for this area and food flag, and mostrarLojas then swaps
 * in a ListarLojasFragment. On error codes -1000 or -1002, carregarDoBanco falls back to what is
 * cached, and on other codes a snackbar shows the server message. Subclasses change the area, food
 * flag or data source by overriding getArea, isAlimentacao, iniciarCarregamento, atualizarLojas
 * and exibirFragmento, which this flow calls.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import analytics.AnalyticsHelper;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.SearchView;

import analytics.MobitsPlazaAnalyticsHelper;
import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import conexao.LojasRequest;
import app.store.StoreHandler;
import app.backnav.AlertDialogBuilder;
import app.backnav.AlertParams;
import app.model.Loja;
import session.SessionManager;
import snackbar.SnackbarHelper;
import ui.ActionBarTitleSpan;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import java.util.ArrayList;

public class ListarLojasActivity extends NavigationBaseActivity implements ConnectionListener, OnLojaSelectedListener {

    /**
     * Created in iniciarCarregamento; both connection callbacks call isShowing on it, so a load
     * must have started before any callback arrives.
     */
    public ProgressDialog progressDialog;
    /**
     * Local store cache opened in onCreate; atualizarLojas writes through its primary
     * SQLiteDatabase directly, and carregarDoBanco counts rows through it.
     */
    public StoreHandler db;

    /**
     * Request in flight; onDestroy cancels it and clears this field.
     */
    public ConexaoRequestBase requisicao;

    /**
     * Ordering id used whenever the list is shown, fixed in onCreate from the activity metadata.
     */
    public int ordenacao;

    /**
     * Set together with searchView in onCreateOptionsMenu; until then both are null, which is why
     * the callbacks check searchView first.
     */
    public MenuItem menuBusca;

    public SearchView searchView;
    /**
     * Area from the "area" intent extra, left null when the extra is missing or empty; the title
     * logic and the expansion subclasses read it.
     */
    public String area;

    @Override
    public final int getNavigationType() {
        return super.getNavigationType();
    }

    @Override
    public int getEmptyImageResource() {
        return 2131231748;
    }

    @Override
    public final int getEmptyTextResource() {
        return R.string.sem_loja;
    }

    @Override
    public void conexaoRetornouComErro(final ConnectionTask resultado) {
        // An expanded search is collapsed first, whichever error follows.
        if (searchView != null && !searchView.isIconified()) {
            menuBusca.collapseActionView();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        String mensagemErro = resultado.erro.getMensagem();

        // Only LojasRequest errors are handled. Codes -1000 and -1002 fall back to the cache with
        // the food flag false, matching this class's isAlimentacao. Any other code is logged, and
        // its message is shown in a snackbar over the list layout.
        if (resultado instanceof LojasRequest) {
            if (resultado.erro.codigo != -1000
                    && resultado.erro.codigo != -1002) {
                Log.e(getClass().getSimpleName(), getResources().getString(R.string.erro_conexao_lojas) + resultado.erro);
                SnackbarHelper.criar(findViewById(R.id.lista_lojas_layout), mensagemErro, 0).mostrar();
            } else {
                carregarDoBanco(false);
            }
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(final ConnectionTask resultado) {

        if (searchView != null && !searchView.isIconified()) {
            menuBusca.collapseActionView();
        }

        if (resultado instanceof LojasRequest) {
            // The request data is taken as the store list; atualizarLojas both caches it and
            // decides between the list and the empty layout.
            ArrayList<Loja> lojas = (ArrayList<Loja>) resultado.getDados();
            atualizarLojas(lojas);
        }

        // Dismissed only after atualizarLojas, so the dialog stays up through the database write
        // and the fragment swap.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Starts the request, then shows a cancelable progress dialog whose cancel listener is bound
     * to this activity.
     */
    public void iniciarCarregamento() {
        requisicao = new LojasRequest(this, isAlimentacao(), getArea(), SessionManager.getSession(this));
        requisicao.execute();
        progressDialog = ProgressDialog.show(ListarLojasActivity.this, null, getString(R.string.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(10,
                ListarLojasActivity.this));
    }

    public void exibirFragmento(int tipoOrdenacao, String buscaTexto) {

        Log.e("dev", "criarFragmentsDeLista");

        // The fragment instance comes from RalratroPlazaApplication.apiClient; its arguments carry
        // area, food flag, ordering and search text, which may be null.
        ListarLojasFragment lojasFragment = (ListarLojasFragment) RalratroPlazaApplication.apiClient
                .getFragment(ListarLojasFragment.class);
        Bundle parametrosBundle = new Bundle();
        parametrosBundle.putString("area", this.getArea());
        parametrosBundle.putBoolean("alimentacao", this.isAlimentacao());
        parametrosBundle.putInt("ordenacao", tipoOrdenacao);
        parametrosBundle.putString("busca", buscaTexto);
        lojasFragment.setArguments(parametrosBundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.lojas_lista_frag, lojasFragment);
        // commitAllowingStateLoss lets the swap go through even when a network callback lands
        // after the activity state was saved; that transaction is then not kept on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Fallback after a connection failure: counts the cached rows for this area and food flag. It
     * shows the list when there is at least one row and the no-internet layout otherwise. A failed
     * query leaves the count at 0, so it also ends in the no-internet layout. The cursor is only
     * counted, never read.
     */
    public void carregarDoBanco(final boolean isAlimentacao) {
        int lojas = 0;
        try {
            Cursor cursor = db.queryStoresByArea(getArea(), isAlimentacao);
            lojas = cursor.getCount();
            cursor.close();
        } catch (ErroAoListarEntidadesException e) {
            e.printStackTrace();
        }

        if (lojas > 0) {
            mostrarLojas(ordenacao, null);
        } else {
            showNoInternetLayout(R.id.lojas_wrapper_layout);
        }
    }

    /**
     * Default store area from resources, overridden by subclasses; the value feeds the request,
     * the cache filter and the fragment arguments.
     */
    public String getArea() {
        return getString(R.string.area_loja_padrao);
    }

    /**
     * Area label for analytics; the tag subclass reports its tag instead.
     */
    public String getAreaAnalytics() {
        return getArea();
    }

    public boolean isAlimentacao() {
        return false;
    }

    /**
     * Shows the list, then logs an "ordenar_lista" event. The label is chosen by comparing the
     * ordering with the alphabetic and floor ids, and any other value, the category id included,
     * gets the categories label. For example, the floor id yields the R.string.piso subtitle and
     * the analytics value "piso".
     */
    public final void mostrarLojas(int ordenacao, String buscaTexto) {

        exibirFragmento(ordenacao, buscaTexto);

        Bundle bundle;

        bundle = new Bundle();

        bundle.putString("categoria", truncateText(getString(R.string.ga_loja)));
        bundle.putString("area", truncateText(getAreaAnalytics()));

        // Seta o subtítulo da action bar com o nome da ordenação das lojas
        String nomeOrdenacao;
        if (ordenacao == getResources().getInteger(R.integer.tipo_ordenacao_alfabetica)) {
            nomeOrdenacao = getString(R.string.alfabetica);
            bundle.putString("ordenacao", truncateText("A-Z"));
        } else if (ordenacao == getResources().getInteger(R.integer.tipo_ordenacao_piso)) {
            nomeOrdenacao = getString(R.string.piso);
            bundle.putString("ordenacao", truncateText("piso"));
        } else {
            nomeOrdenacao = getString(R.string.categorias);
            bundle.putString("ordenacao", truncateText("segmento"));
        }
        AnalyticsHelper.registrarEvento(bundle, "ordenar_lista");

        // The subtitle is set only when navigation is not the drop-down menu, and the font span is
        // added only when the font resource is non-empty.
        if (super.getNavigationType() != getResources().getInteger(R.integer.config_menu_drop_down)) {
            String fonte = getString(R.string.fonte_subtitulo_actionbar);

            SpannableString subtitulo = new SpannableString(getString(R.string.ordernado_por, nomeOrdenacao));

            if (!fonte.isEmpty()) {
                subtitulo.setSpan(new ActionBarTitleSpan(this, fonte), 0, subtitulo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            getSupportActionBar().setSubtitle(subtitulo);
        }
    }

    /**
     * Replaces the cached stores for this area and food flag with the fetched list, then shows it.
     * The delete removes every row matching is_alimentacao and area, for example "0" and the
     * default store area in this class. If the delete fails, both the write and the display are
     * skipped, and an unexpected-error snackbar is shown.
     */
    public void atualizarLojas(ArrayList lojas) {
        boolean bancoAtualizado = true;

        try {
            // nunca executado; declara a exceção tratada abaixo
            if (false) {
                throw (ErroAoExcluirEntidadeException) null;
            }
            int alimentacao = isAlimentacao() ? 1 : 0;
            String areaLoja = getArea();
            SQLiteDatabase banco = (SQLiteDatabase) db.primary;
            banco.delete("lojas", "is_alimentacao=? AND area=?",
                    new String[]{Integer.valueOf(alimentacao).toString(), areaLoja});
        } catch (ErroAoExcluirEntidadeException e) {
            bancoAtualizado = false;
            e.printStackTrace();
        }

        if (bancoAtualizado) {
            ((SQLiteDatabase) db.primary).beginTransaction();
            try {
                final ArrayList<Loja> lojasArray = (ArrayList<Loja>) lojas;

                for (Loja loja : lojasArray) {
                    // A lookup failure skips just that store; the rest are still written and the
                    // transaction still commits.
                    try {
                        Loja estabelecimento = db.findStoreById(loja.codigo);
                        // A store already found by its codigo goes through saveStore, and an
                        // unknown one through insertStore.
                        if (estabelecimento != null) {
                            db.saveStore(loja);
                        } else {
                            db.insertStore(loja);
                        }
                    } catch (ErroAoBuscarEntidadeException e) {
                        e.printStackTrace();
                    }

                }
                ((SQLiteDatabase) db.primary).setTransactionSuccessful();
            } finally {
                ((SQLiteDatabase) db.primary).endTransaction();
            }
        }

        if (bancoAtualizado) {
            // An empty fetch leaves this area's cache emptied and shows the empty-list layout.
            if (!lojas.isEmpty()) {
                mostrarLojas(ordenacao, null);
            } else {
                fillEmptyView();
                showEmptyListLayout(R.id.lojas_wrapper_layout);
            }
        } else {
            // Tela atual para o SnackBar
            View anchorView = findViewById(R.id.lista_lojas_layout);
            SnackbarHelper.criarComResId(anchorView, R.string.erro_conexao_inesperado, 0).mostrar();
        }
    }

    public void ajustarTitulo() {
        // The title changes only when the intent area equals the store expansion area; otherwise
        // the default title stays.
        if (area != null && area.length() > 0 && getString(R.string.area_loja_expansao).equals(area)) {
            setMenuTitle(getString(R.string.actionbar_lojas_expansao));
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity for the caller to receive
        // RESULT_OK.
        setResult(RESULT_OK);

        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lista_lojas);

        if (getIntent() != null) {
            // An empty extra is ignored, so area then stays null.
            if (getIntent().getStringExtra("area") != null && !getIntent().getStringExtra("area").isEmpty()) {
                area = getIntent().getStringExtra("area");
            }
        }

        // Runs after area is read, because the title check compares it.
        ajustarTitulo();
        db = new StoreHandler(getApplicationContext(), 12);

        // Category ordering is the default. It stays only if reading the metadata throws before
        // the assignment, for example when the activity has no meta-data and getInt is called on
        // null.
        int tipoOrdenacao = getResources().getInteger(R.integer.tipo_ordenacao_categoria);
        try {
            tipoOrdenacao = getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES).metaData.getInt("TIPO_ORDENACAO");

            // The configured ordering must be one of the visible ordering ids. Otherwise the first
            // visible id replaces it, and the exception thrown next only reaches the catch below
            // to be printed, leaving ids[0] in place.
            int[] ids = getResources().getIntArray(R.array.lojas_opcoes_ordenacao_visiveis_ids);
            boolean visivel = false;
            for (int id : ids) {
                if (id == tipoOrdenacao) {
                    visivel = true;
                    break;
                }
            }
            if (!visivel) {
                tipoOrdenacao = ids[0];
                throw new Exception("A ordenação inicial escolhida não está na lista de opções visíveis.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ordenacao = tipoOrdenacao;

        showContentLayout(R.id.lojas_wrapper_layout);
        // onCreate ends by starting the load, so a subclass whose iniciarCarregamento needs a
        // field must set that field before calling super.onCreate.
        iniciarCarregamento();
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        // The search item is inflated first, then refresh and sort. The search view gets
        // sentence-capitalised input and a search IME action, starts collapsed, and sends query
        // and open events to listeners bound to this activity.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_bt_buscar, menu);
        menuBusca = menu.findItem(R.id.menu_bt_busca);

        searchView = (SearchView) menuBusca.getActionView();
        searchView.setQueryHint(getString(R.string.buscar));
        searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        searchView.setIconifiedByDefault(true);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnQueryTextListener(new MultiPurposeCallback(5, this));

        searchView.setOnSearchClickListener(new ContaClickListener(7, this));

        menuInflater.inflate(R.menu.menu_bt_atualizar, menu);
        menuInflater.inflate(R.menu.menu_bt_filtrar, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Read into a local before cancelling, then the field is cleared.
        ConnectionTask requisicao = this.requisicao;
        if (requisicao != null) {
            requisicao.cancel();
            this.requisicao = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Refresh logs a "recarregar_lista" event, restores the content layout and restarts the
        // request.
        if (item.getItemId() == R.id.menu_bt_atualizar) {
            Bundle bundle = new Bundle();

            bundle.putString("categoria", truncateText(getString(R.string.ga_loja)));
            bundle.putString("area", truncateText(getAreaAnalytics()));
            AnalyticsHelper.registrarEvento(bundle, "recarregar_lista");

            showContentLayout(R.id.lojas_wrapper_layout);
            iniciarCarregamento();
            return true;
        } else if (item.getItemId() == R.id.menu_bt_filtrar) {
            // Sort opens a choice dialog listing the visible ordering names; the listener gets the
            // id array, and the items are set directly on the builder params.
            int[] ids = getResources().getIntArray(R.array.lojas_opcoes_ordenacao_visiveis_ids);
            String[] nomes = getResources().getStringArray(R.array.lojas_opcoes_ordenacao_visiveis_nomes);

            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(getResources().getString(R.string.escolha_ordenacao));
            LojaChoiceClickListener listener = new LojaChoiceClickListener(this, ids);
            AlertParams params = (AlertParams) builder.params;
            params.items = nomes;
            params.onClickListener = listener;

            builder.create().show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume records the screen under getAreaAnalytics, so each subclass reports its own
        // area or tag.
        MobitsPlazaAnalyticsHelper.registrarTela(this, getAreaAnalytics());
    }
}
