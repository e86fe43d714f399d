/*
 * Runs the home highlights screen and, on its argo subclass only, a search bar in the action bar.
 * onCreate reads push-notification extras and may open an external URL. On first access it starts
 * either a migration flow (request 3001) or an account-instructions flow (request 3000), and
 * onActivityResult carries those flows on. It also sends a logged-in loyalty client to a password
 * change when flagged. Search results arrive through the ConexaoListener callbacks, which use
 * views bound only in onCreateOptionsMenu, and deveFecharBusca links onActivityResult to onResume.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.adapter.SearchResultsAdapter;
import analytics.AnalyticsTracker;
import app.model.ClienteFidelidade;
import app.model.Instrucao;

import util.Mensagens;

import session.SessionManager;

import rede.BuscaConexao;
import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;

import org.json.JSONException;

public class DestaquesActivity extends NavigationBaseActivity implements ConexaoListener {
    /**
     * Decides whether onResume collapses the search item; onResume sets it back to true after each
     * check, and only a RESULT_OK from request 1 clears it, so returning from that screen keeps
     * the search open once.
     */
    public boolean deveFecharBusca;

    /**
     * Any search still pending is cancelled and dropped in onDestroy so it cannot report back to a
     * destroyed activity.
     */
    public BuscaConexao conexao;
    /**
     * Replaced wholesale by each successful search result rather than filled in place.
     */
    public ArrayList resultados;
    public RelativeLayout layoutPesquisa;
    public ListView listaResultados;
    public TextView textoSemResultado;
    public ProgressBar progressBar;
    public LinearLayout avisoPesquisa;
    public SearchResultsAdapter adapter;
    public MenuItem menuBusca;
    public SearchView searchView;
    /**
     * Sent as the "termo" analytics parameter when a search finishes; limparPesquisa resets it and
     * ultimoTermo to empty.
     */
    public String termoBusca;
    public String ultimoTermo;
    public ClienteFidelidade preferencias;

    /**
     * Taken from the "veioDePush" extra; when true, onCreate logs an "abrir_notificacao" event.
     */
    public boolean veioDePush;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resultados = new ArrayList();
        termoBusca = "";
        ultimoTermo = "";

        Intent intent = getIntent();
        // Stays empty only when there is no intent; getStringExtra returns null if the extra is
        // absent.
        String textoNotificacao = "";
        if (intent != null) {
            textoNotificacao = intent.getStringExtra("textoNotificacao");
            String urlExterno = intent.getStringExtra("urlExternoNotificacao");
            // The URL extra is read every time, but a custom tab opens only when "abreUrlExterno"
            // is true.
            if (intent.getBooleanExtra("abreUrlExterno", false)) {
                openCustomTab(urlExterno);
            }
            veioDePush = intent.getBooleanExtra("veioDePush", false);
        }

        SharedPreferences shared = getSharedPreferences(getString(R.string.shared_pref_prefix), MODE_PRIVATE);
        // Defaults to true, so a fresh install enters this branch. Both branches commit false
        // afterwards, so the first-access flow runs once.
        boolean primeiroAcesso = shared.getBoolean("primeiroAcesso", true);
        if (primeiroAcesso) {
            SharedPreferences sharedFidelidade = getSharedPreferences("fidelidade", MODE_PRIVATE);
            String cookieFidelidade = sharedFidelidade.getString("cookie_fidelidade", "");
            // A non-empty legacy loyalty cookie selects migration (3001); otherwise the account
            // instructions are shown (3000).
            if (!cookieFidelidade.equalsIgnoreCase("")) {
                startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciar(InstrucoesMigracaoActivity.class).getClass()), 3001);
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.shared_pref_prefix), MODE_PRIVATE).edit();
                editor.putBoolean("primeiroAcesso", false);
                editor.commit();
            } else {
                ArrayList<Instrucao> instrucoes = new ArrayList();
                TypedArray iDrawables = getResources().obtainTypedArray(R.array.conta_instrucoes_imagens);
                TypedArray iTitulos = getResources().obtainTypedArray(R.array.conta_instrucoes_titulos);
                TypedArray iDescricoes = getResources().obtainTypedArray(R.array.conta_instrucoes_descricoes);
                TypedArray iCorFundo = getResources().obtainTypedArray(R.array.conta_instrucoes_cor_fundo);
                // The background-color array sets the count, and the other arrays are read at the
                // same index with a default of 0. For example, four colors build instructions with
                // ids 0 to 3, all cancellable.
                for (int i = 0; i < iCorFundo.length(); i++) {
                    Instrucao ins = new Instrucao();
                    ins.id = i;
                    ins.imagem = iDrawables.getResourceId(i, 0);
                    ins.titulo = iTitulos.getResourceId(i, 0);
                    ins.descricao = iDescricoes.getResourceId(i, 0);
                    ins.corFundo = iCorFundo.getResourceId(i, 0);
                    ins.permiteCancelar = true;
                    instrucoes.add(ins);
                }
                // TypedArrays must be recycled after use; they are released only after every index
                // has been copied.
                iDrawables.recycle();
                iTitulos.recycle();
                iDescricoes.recycle();
                iCorFundo.recycle();
                Intent it = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciar(InstrucoesContaActivity.class).getClass());
                it.putExtra("instrucoes", instrucoes);
                startActivityForResult(it, 3000);
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.shared_pref_prefix), MODE_PRIVATE).edit();
                editor.putBoolean("primeiroAcesso", false);
                editor.commit();
            }
        }

        preferencias = new ClienteFidelidade(this);
        // Stays 0 when "id" is missing because the JSONException is swallowed, and 0 skips all
        // logged-in client handling.
        int idCliente = 0;
        try {
            idCliente = preferencias.dados.getInt("id");
        } catch (JSONException e) {}
        if (idCliente != 0) {
            String uuid = "";
            try {
                uuid = preferencias.dados.getString("uuid");
            } catch (JSONException e) {}
            // Registra o uuid do cliente no Analytics
            analytics.setUserId(uuid);
            // A missing "troca_senha" counts as false, so the password-change screen opens only
            // when the flag is explicitly true.
            boolean trocaSenha = false;
            try {
                trocaSenha = preferencias.dados.getBoolean("troca_senha");
            } catch (JSONException e) {}
            if (trocaSenha) {
                startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciar(TrocarSenhaContaActivity.class).getClass()));
            }
        }

        if (veioDePush) {
            Bundle bundle = new Bundle();
            // Both values pass through truncateText before logging, including the notification
            // text.
            bundle.putString("categoria", truncateText(getString(R.string.ga_notificacao)));
            bundle.putString("mensagem", truncateText(textoNotificacao));
            analytics.logEvent("abrir_notificacao", bundle);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Only the argo subclass binds the search views and menu. On any other instance these
        // fields stay null, and the search callbacks and helpers would fail if reached.
        if (this instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity) {
            layoutPesquisa = (RelativeLayout) findViewById(R.id.relative_pesquisa_inteligente);
            listaResultados = (ListView) findViewById(R.id.lista_pesquisa_inteligente);
            textoSemResultado = (TextView) findViewById(R.id.busca_sem_resultado);
            progressBar = (ProgressBar) findViewById(R.id.pesquisa_progress_spinner);
            avisoPesquisa = (LinearLayout) findViewById(R.id.aviso_pesquisa_inteligente);

            getMenuInflater().inflate(R.menu.menu_bt_buscar, menu);
            menuBusca = menu.findItem(R.id.menu_bt_busca);
            searchView = (SearchView) menuBusca.getActionView();
            searchView.setQueryHint(getString(R.string.busca_hint));
            // Capitalises the first letter of each sentence typed in the query.
            searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            searchView.setIconifiedByDefault(true);

            // Query text changes are handled by ActivityTaskHandler, which holds this activity.
            searchView.setOnQueryTextListener(new ActivityTaskHandler(this));

            searchView.setOnKeyListener(new DestaquesKeyListener(this));

            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            // Expand and collapse of the search item are handled by DestaquesMenuExpandListener.
            menuBusca.setOnActionExpandListener(new DestaquesMenuExpandListener(this));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // menuBusca is null until onCreateOptionsMenu has run, so the first onResume skips the
        // collapse logic.
        if (this instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity && menuBusca != null) {
            if (deveFecharBusca) {
                menuBusca.collapseActionView();
            }
            deveFecharBusca = true;
        }
        AnalyticsTracker.registrarTela(this, getApplication().getString(R.string.ga_tela_inicial));
    }

    @Override
    public void onDestroy() {
        if (conexao != null) {
            conexao.cancelar();
            conexao = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            deveFecharBusca = true;
            if (resultCode == RESULT_OK) {
                deveFecharBusca = false;
            }
        } else if (requestCode == 3000) {
            if (resultCode == RESULT_OK) {
                Intent it = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciar(CadastrarContaActivity.class).getClass());
                it.putExtra("cadastrarPrimeiroAcesso", true);
                startActivityForResult(it, 4000);
            }
        } else if (requestCode == 3001) {
            if (resultCode == RESULT_OK) {
                // The cookie is read again at result time and handed to SessionManager to migrate
                // the session.
                final SharedPreferences sharedFidelidade = getSharedPreferences("fidelidade", MODE_PRIVATE);
                final String cookieFidelidade = sharedFidelidade.getString("cookie_fidelidade", "");
                SessionManager.migrarSessao(this, cookieFidelidade);
            }
            // The legacy cookie is removed whether or not migration succeeded.
            SharedPreferences.Editor editor = getSharedPreferences("fidelidade", MODE_PRIVATE).edit();
            editor.remove("cookie_fidelidade");
            editor.commit();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoResultado resultado) {
        // Only search connections are handled; any other ConexaoResultado reaching this listener
        // is ignored.
        if (resultado instanceof BuscaConexao) {
            resultados.clear();
            // The clear above empties only the previous list, which is then replaced by the
            // returned one.
            resultados = (ArrayList) resultado.getResultado();
            // The same analytics event is logged in both branches, and only the "sucesso" value
            // tells a search with results from an empty one.
            if (resultados.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", truncateText(getString(R.string.ga_busca_inteligente)));
                bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_sim)));
                bundle.putString("termo", truncateText(termoBusca));
                analytics.logEvent("buscar_conteudo_concluido", bundle);

                textoSemResultado.setVisibility(View.GONE);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", truncateText(getString(R.string.ga_busca_inteligente)));
                bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_nao)));
                bundle.putString("termo", truncateText(termoBusca));
                analytics.logEvent("buscar_conteudo_concluido", bundle);

                textoSemResultado.setVisibility(View.VISIBLE);
            }
            // A new adapter is built for every result set; the spinner is hidden only after the
            // list is filled.
            adapter = new SearchResultsAdapter(getBaseContext(), resultados);
            listaResultados.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            // Item clicks go to ListItemClickListener with mode 2 and this activity.
            listaResultados.setOnItemClickListener(new ListItemClickListener(2, this));
        }
    }

    @Override
    public void conexaoRetornouComErro(ConexaoResultado resultado) {
        if (resultado instanceof BuscaConexao) {
            // On failure the empty-result text shows along with a no-internet message, and the
            // list keeps whatever it held.
            progressBar.setVisibility(View.GONE);
            textoSemResultado.setVisibility(View.VISIBLE);
            Mensagens.mostrarMensagem(this, R.string.mensagem_sem_internet);
        }
    }

    public void mostrarPesquisa() {
        // Runs DelayedRunnable action 1 about 500 ms later, after the search panel and notice have
        // been made visible.
        searchView.postDelayed(new DelayedRunnable(1, this), 500L);

        layoutPesquisa.setVisibility(View.VISIBLE);
        avisoPesquisa.setVisibility(View.VISIBLE);
    }

    public void limparPesquisa() {
        // Passing false clears the query text without submitting a search.
        searchView.setQuery("", false);
        termoBusca = "";
        ultimoTermo = "";
        // Hides the whole results panel and then dismisses the soft keyboard tied to the search
        // view's window.
        layoutPesquisa.setVisibility(View.GONE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strings, int[] results) {
        super.onRequestPermissionsResult(i, strings, results);
    }

    public void irParaShopping(View v) {
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciar(ShoppingActivity.class).getClass()));
    }

    /**
     * Puts the result area into a loading state: it drops old results and the adapter, hides the
     * empty text and notice, and shows the spinner. It needs the views bound by
     * onCreateOptionsMenu.
     */
    public static void prepararNovaBusca(DestaquesActivity destaquesActivity) {
        destaquesActivity.resultados.clear();
        destaquesActivity.listaResultados.setAdapter(null);
        destaquesActivity.textoSemResultado.setVisibility(View.GONE);
        destaquesActivity.progressBar.setVisibility(View.VISIBLE);
        destaquesActivity.avisoPesquisa.setVisibility(View.GONE);
    }
}
