/*
 * Loads the movie schedule from the API and shows it in ListarFilmesFragment. carregarFilmes runs
 * in onCreate and again from the refresh menu item. It clears the empty view, starts a
 * ConnectionTask of type 5 and shows a cancelable progress dialog. The success callback swaps in a
 * new fragment with the movies, or shows the empty layout when the list has none. The error
 * callback shows the no-internet layout for codes -1000 and -1002 and a snackbar otherwise; both
 * callbacks dismiss the dialog.
 */
package br.com.ralratro.mobitsplaza;

import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConexaoListener;
import conexoes.ConnectionTask;
import conexoes.Resultado;
import app.model.Filme;
import session.SessionManager;
import analytics.AnalyticsTracker;

import java.util.ArrayList;

public class ListarFilmesActivity extends NavigationBaseActivity implements ConexaoListener, PlaceholderMarker {

    public ConnectionTask requestTask;
    /**
     * Replaced by the list returned from the API on each successful load; the empty list set in
     * onCreate only covers the time before that.
     */
    public ArrayList filmes;
    public ProgressDialog progressDialog;

    @Override
    public int getEmptyImageResource() {
        return R.drawable.ic_filmes_empty_list;
    }

    @Override
    public int getEmptyTextResource() {
        return R.string.nao_ha_programacao;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.lista_filmes);

        // inicializando array list
        filmes = new ArrayList<Filme>();

        fillEmptyView();

        carregarFilmes();
    }

    @Override
    public void onBackPressed() {

        // Going back always reports RESULT_OK to the screen that opened this one.
        setResult(RESULT_OK);

        super.onBackPressed();
    }

    /**
     * The empty or no-internet layout from an earlier try is hidden first, so a reload starts from
     * the content state. Each call replaces requestTask and progressDialog with new ones.
     */
    public void carregarFilmes() {

        // esconder a lista e mostrar o conteudo
        showContentLayout(R.id.filmes_wrapper_layout);
        hideEmptyList();

        // chamar API
        requestTask = new ConnectionTask(this, SessionManager.getSession(this), 5);

        // executando requisicao http
        requestTask.executar();

        // mostrar dialog do android de progresso
        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        progressDialog.setCancelable(true);
        // Cancel code 9 lets ActivityLoaderCancelListener tell this screen apart from others that
        // use it.
        progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(9, this));

    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.trackScreen(this, getString(R.string.ga_filmes));
    }

    @Override
    public void onDestroy() {

        // Cancelling the running task keeps its callbacks from touching the views of a destroyed
        // activity.
        if (requestTask != null) {
            requestTask.cancelar();
            requestTask = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bt_atualizar, menu);

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.menu_bt_atualizar) {

            Bundle params = new Bundle();
            // The category name is passed through truncateText before logging, and the same is
            // done on the other analytics events.
            params.putString("categoria", truncateText(getString(R.string.ga_filme)));
            analytics.logEvent("recarregar_lista", params);

            carregarFilmes();

            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void conexaoRetornouComSucesso(Resultado resultado) {

        // For this request the result data is the list of movies, which is put into the fragment
        // arguments as parcelables.
        filmes = (ArrayList) resultado.getDados();

        if (filmes.size() == 0) {

            // Passing null clears the content state before the empty layout is shown in the
            // wrapper.
            showContentLayout(null);
            showEmptyListLayout(R.id.filmes_wrapper_layout);

        } else {

            // criando o fragment com a lista de filmes
            Fragment fragment = RalratroPlazaApplication.apiClient.createFragment(ListarFilmesFragment.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("filmes", filmes);
            fragment.setArguments(bundle);

            // adicionando o fragment a tela
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.filmes_lista_frag, fragment);
            // Allowing state loss keeps a response that arrives after the activity saved its state
            // from failing, though the change may then be lost.
            fragmentTransaction.commitAllowingStateLoss();

        }

        // esconder a tela de carregamento
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void conexaoRetornouComErro(Resultado resultado) {

        // esconder a tela de carregamento
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Log.e(this.getClass().getSimpleName(), getResources().getString(R.string.erro_conexao_filmes));

        // -1000 and -1002 both mean there is no connection and get the no-internet layout, which
        // differs from the favourites screen's snackbar.
        if (resultado.erro.codigo == -1000 || resultado.erro.codigo == -1002) {

            showNoInternetLayout(R.id.filmes_wrapper_layout);

        } else {

            Snackbar.make(findViewById(R.id.lista_filmes_layout), resultado.erro.getMensagem(), Snackbar.LENGTH_LONG).show();

        }

    }

}
