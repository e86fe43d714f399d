/*
 * Shows the stores the user marked as favourites and opens the chosen one. On every resume,
 * carregarFavoritos reads the favourites from FavoritoEntity, turns each into a Loja, groups them
 * into StoreSection objects and hands them to ListarFavoritosFragment, or shows the empty layout
 * when there are none. When a row is tapped, the fragment fills lojaSelecionada, requestTask and
 * progressDialog on this activity and starts a CuponsRequest. The ConexaoListener callbacks here
 * then open the store, offer to delete it, fall back to the local "lojas" table, or show a
 * snackbar. The store screen is started with request code 1 so its result comes back to
 * onActivityResult.
 */
package br.com.ralratro.mobitsplaza;

import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import conexoes.ConexaoListener;
import conexao.CuponsRequest;
import conexoes.Resultado;
import database.DatabaseHelper;
import db.FavoritoEntity;
import db.FavoritosEntity;
import app.store.StoreHandler;
import app.model.Loja;
import app.shopping.menu.StoreSection;
import analytics.AnalyticsTracker;
import app.analytics.LojaColunas;

import java.util.ArrayList;
import java.util.List;

public class ListarFavoritosActivity extends NavigationBaseActivity implements FavoritoSelecionadoListener, ConexaoListener {

    /**
     * Rebuilt on each carregarFavoritos call, so it always reads with the current application
     * context.
     */
    public FavoritoEntity favoritoDao;
    /**
     * Assigned by ListarFavoritosFragment when a row is tapped; onDestroy cancels it so no
     * callback reaches a destroyed activity.
     */
    public CuponsRequest requestTask;
    /**
     * Set by the fragment before the request starts; the error callback uses its id to look for a
     * local copy of the store.
     */
    public Loja lojaSelecionada;
    public Loja ultimaLoja;
    public Loja lojaDoBanco;
    /**
     * Created and shown by the fragment; both connection callbacks dismiss it and expect it to
     * have been set before the request returns.
     */
    public ProgressDialog progressDialog;
    /**
     * Raw list of Loja objects built from the favourites, kept as the input to
     * StoreSection.agrupar.
     */
    public ArrayList favoritos;

    @Override
    public int getEmptyImageResource() {
        return R.drawable.ic_favoritos_empty_list;
    }

    @Override
    public int getEmptyTextResource() {
        return R.string.nao_ha_favoritos;
    }

    @Override
    public int getEmptySubtextResource() {
        return R.string.utilize_a_estrela_favoritos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lista_favoritos);

        fillEmptyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is the one abrirLoja uses, so this branch only reacts to results from the
        // store screen.
        if (requestCode == 1) {

            // Caso a tela de loja peca para finalizar, finalizamos tambem a lista de favoritos
            if (resultCode == 4) {
                finish();
            }

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Runs from onResume, so changes made on the store screen show up as soon as the user comes
     * back to this list.
     */
    public void carregarFavoritos() {

        favoritoDao = new FavoritoEntity(getApplicationContext());

        // buscando todas as lojas marcadas como favoritas
        List<FavoritosEntity> listaFavoritos = null;

        try {

            listaFavoritos = favoritoDao.listar();

        } catch (ErroAoListarEntidadesException e) {

            // After a failure listaFavoritos stays null, so besides this message the empty-list
            // layout is shown below.
            e.printStackTrace();

            String msgErro = getResources().getString(R.string.erro_listar_favoritos);
            Log.e("ListarFavoritosActivity", msgErro);

            Snackbar.make(findViewById(R.id.lista_favoritos_layout), R.string.erro_listar_favoritos_tente_novamente, Snackbar.LENGTH_LONG).show();

        }

        // verificando se a lista ta vazia
        if (listaFavoritos != null && listaFavoritos.size() != 0) {

            // convertendo os FavoritosEntity em Lojas
            favoritos = new ArrayList();

            // percorrendo a entidade
            for (FavoritosEntity favoritosEntity : listaFavoritos) {

                Loja loja = new Loja();

                loja.id = favoritosEntity.id;
                loja.nome = favoritosEntity.nome;
                loja.logo = favoritosEntity.logo;
                // The entity stores the flag as an int: 1 becomes true, and every other value
                // becomes false.
                loja.favorito = favoritosEntity.favorito == 1;

                favoritos.add(loja);

            }

            // agrupando as lojas na respectiva secao
            ArrayList<StoreSection> secoes = new ArrayList<StoreSection>();
            // agrupar returns the sections built from the flat list, and that result replaces the
            // empty list created on the line above.
            secoes = StoreSection.agrupar(favoritos);

            Fragment fragment = RalratroPlazaApplication.apiClient.createFragment(ListarFavoritosFragment.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("secoes", secoes);
            fragment.setArguments(bundle);

            // adicionando o fragment a tela
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.favoritos_lista_frag, fragment);
            // Allowing state loss lets the replace run even if the activity state was already
            // saved, at the cost that the change may not survive a restore.
            fragmentTransaction.commitAllowingStateLoss();

        } else {

            // Reached both when there are no favourites and when listing them failed.
            showEmptyListLayout(R.id.favoritos_wrapper_layout);

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // carregando favoritos
        carregarFavoritos();

        AnalyticsTracker.trackScreen(this, getString(R.string.ga_favoritos));
    }

    @Override
    public void onDestroy() {

        if (requestTask != null) {
            requestTask.cancelar();
            requestTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void conexaoRetornouComSucesso(Resultado resultado) {

        // For this request the result data is a Loja, which is passed on to the store screen.
        Loja loja = (Loja) resultado.getDados();
        abrirLoja(loja);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void conexaoRetornouComErro(Resultado resultado) {

        String mensagemErro = resultado.erro.getMensagem();

        Log.e(getClass().getSimpleName(), getResources().getString(R.string.erro_conexao_loja) + resultado.erro);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        boolean acaoExecutada = false;

        // Code -404 opens a dialog. The listener gets 1 when the user taps OK and 0 when they
        // cancel, and no local fallback is tried.
        if (resultado.erro.codigo == -404) {

            // tela de erro 404
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getResources().getString(R.string.ops));
            builder.setMessage(getResources().getString(R.string.erro_loja_indisponivel_excluir));
            builder.setPositiveButton(android.R.string.ok, new ExcluirFavoritoListener(this, 1));
            builder.setNegativeButton(android.R.string.cancel, new ExcluirFavoritoListener(this, 0));

            // mostrando a mensagem de erro
            builder.create().show();

            acaoExecutada = true;

        } else {

            // verificar se loja existe no banco local
            // se sim, abrir a loja com os dados locais
            SQLiteDatabase db = DatabaseHelper.getInstance(getApplicationContext()).getWritableDatabase();

            Loja loja = null;
            // Reset so that a store found on an earlier error is never reused for a different
            // selection.
            lojaDoBanco = null;

            // buscando os dados da loja no DB
            try {

                // The id becomes a long and then a string for the selection argument; for example,
                // id 42 is sent as "42".
                long idLoja = Integer.valueOf(lojaSelecionada.id).longValue();
                // A distinct query filtered by _id. Only the first row is read into a Loja, and no
                // row leaves loja null.
                Cursor cursor = db.query(true, "lojas", LojaColunas.COLUNAS, "_id=?",
                        new String[] { Long.valueOf(idLoja).toString() }, null, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    loja = StoreHandler.readStore(cursor);
                }
                cursor.close();

                lojaDoBanco = loja;

            } catch (ErroAoBuscarEntidadeException e) {
                e.printStackTrace();
            }

            if (lojaDoBanco != null) {

                // abrir loja
                abrirLoja(lojaDoBanco);

                acaoExecutada = true;

            }

            if (!acaoExecutada) {

                // -1000 shows the fixed no-internet text; every other code shows the message
                // carried by the error.
                if (resultado.erro.codigo == -1000) {
                    Snackbar.make(findViewById(R.id.lista_favoritos_layout), R.string.sem_internet_lista, Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(findViewById(R.id.lista_favoritos_layout), mensagemErro, Snackbar.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * The "veioDeFavoritos" flag tells the store screen where it was opened from. Request code 1
     * routes its result code, for example 4 to close this list, back to onActivityResult.
     */
    public void abrirLoja(Loja loja) {

        // abrindo tela de loja
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolveClass(LojaActivity.class).getClass());
        intent.putExtra("loja", loja);
        intent.putExtra("veioDeFavoritos", true);
        startActivityForResult(intent, 1);

    }

}
