/*
 * Lists the notas of a promocao received as the "promocao" extra in a two-column grid. A NotasTask
 * fetches the notas behind a progress dialog. The first non-empty result creates a
 * PromocoesAdapter, and later results refill the same list in place. An empty result or an error
 * shows avisoLayout, except a -401 error, which shows a session-expired dialog instead. Activity
 * results can store a new user token and reload the list, or pass a 401 result up to the caller.
 * Unless the promocao is readOnly, a menu action opens TipoEnvioNotasActivity.
 */
package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.backnav.AlertDialogBuilder;
import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.DialogClickDispatcher;
import ui.NotasSpanSizeLookup;

import callbacks.ItemClickCallback;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import adapters.PromocoesAdapter;

import tasks.NotasTask;
import tasks.PromocoesListener;
import tasks.TaskResult;

import modelo.CadastroResponse;
import app.model.Promocao;

import recycler.RecyclerItemDecoration;

import java.util.ArrayList;

import util.DateFormatter;

public class NotasActivity extends BaseAnalyticsActivity implements PromocoesListener {

    /**
     * The view type passed to PromocoesAdapter for this list.
     */
    public static final int ADAPTER_TYPE = 0;

    public Promocao promocao;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public NotasTask notasTask;
    public PromocoesAdapter adapter;
    public ProgressDialog progressDialog;

    /**
     * Once set, this is the list the adapter displays. Later loads clear and refill it rather than
     * replacing it, so the existing adapter sees the new data.
     */
    public ArrayList items;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notas);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ep_notas);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            promocao = getIntent().getParcelableExtra("promocao");

            // Rebuilds the menu so that onCreateOptionsMenu hides the add action for read-only
            // promocoes.
            if (promocao.readOnly) {
                invalidateOptionsMenu();
            }

            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);

            layoutManager = new GridLayoutManager(this, 2);
            // The grid has 2 spans, and NotasSpanSizeLookup decides how many of them each item
            // takes.
            layoutManager.setSpanSizeLookup(new NotasSpanSizeLookup(this));
            recyclerView.setLayoutManager(layoutManager);

            // RecyclerItemDecoration is registered as an item touch listener, and taps are
            // forwarded to the ItemClickCallback.
            RecyclerItemDecoration itemDecorator = new RecyclerItemDecoration(this, new ItemClickCallback(8, this));

            recyclerView.addOnItemTouchListener(itemDecorator);

            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            // Additions and removals are each animated over 1000 ms.
            itemAnimator.setAddDuration(1000);
            itemAnimator.setRemoveDuration(1000);
            recyclerView.setItemAnimator(itemAnimator);

            loadNotas();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The reload uses the promocao already held in the field. The new intent's extras are not
        // read.
        loadNotas();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public final void loadNotas() {
        // An already showing dialog is reused rather than stacked. No new dialog is shown once the
        // activity is finishing, to avoid attaching it to a closing window.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!isFinishing()) {
                progressDialog = ProgressDialog.show(this, null, getString(R.string.ep_aguarde), true);
                progressDialog.setCancelable(false);
            }
        }

        // Each call replaces the field, so onDestroy cancels only the most recent task.
        notasTask = new NotasTask(this, this, promocao);
        notasTask.execute();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // For request code 3 with RESULT_OK, an optional "tokenUsuario" extra replaces the
            // user token in CadastroResponse and is saved. The list is then reloaded, whether or
            // not a token was returned.
            if (requestCode == 3) {
                if (data != null && data.hasExtra("tokenUsuario")) {
                    String novoToken = data.getStringExtra("tokenUsuario");
                    CadastroResponse cadastroResponse = CadastroResponse.getInstance(this);
                    cadastroResponse.userToken = novoToken;
                    cadastroResponse.save();
                }

                loadNotas();
            }
        } else if (resultCode == 401) {
            setResult(401, data);
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        DateFormatter.trackScreen(this, getString(R.string.ep_ga_tela_notas));
    }

    @Override
    public final void onDestroy() {
        if (notasTask != null) {
            notasTask.cancel();
            // The field is nulled after cancelling so the task is not cancelled again.
            notasTask = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notas, menu);

        if (promocao.readOnly) {
            MenuItem item = menu.findItem(R.id.action_adicionar);
            // Read-only promocoes cannot receive new notas, so the add action is hidden.
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.action_adicionar) {
            Intent intent = new Intent(this, TipoEnvioNotasActivity.class);
            // CLEAR_TOP combined with SINGLE_TOP reuses an existing TipoEnvioNotasActivity
            // instance rather than stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("promocao", promocao);
            startActivityForResult(intent, 4);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSucesso(TaskResult task) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Any result that is not a NotasTask triggers a fresh load of the list.
        if (task instanceof NotasTask) {
            @SuppressWarnings("unchecked")
            ArrayList<Object> items = (ArrayList<Object>) task.getResult();
            // An empty result shows avisoLayout and leaves any list already in the adapter as it
            // was.
            if (!items.isEmpty()) {
                if (adapter == null) {
                    // On the first non-empty load, the task's list becomes the backing list. Later
                    // loads copy into it so the adapter keeps its reference.
                    this.items = items;
                    adapter = new PromocoesAdapter(this, items, ADAPTER_TYPE);
                    recyclerView.setAdapter(adapter);
                } else {
                    this.items.clear();
                    this.items.addAll(items);
                    adapter.notifyDataSetChanged();
                }

                findViewById(R.id.avisoLayout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.avisoLayout).setVisibility(View.VISIBLE);
            }
        } else {
            loadNotas();
        }
    }

    @Override
    public final void onErro(TaskResult task) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (task instanceof NotasTask) {
            final ErroConexaoException erro = task.erro;
            // erro is already typed as ErroConexaoException, so this check only rules out null. A
            // null error skips straight to showing avisoLayout.
            if (erro instanceof ErroConexaoException) {
                final int codigo = erro.code;
                // A -401 code opens a non-cancelable session-expired dialog whose OK button is
                // handled by DialogClickDispatcher. The early return keeps avisoLayout unchanged.
                if (codigo == -401) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(this);
                    builder.setTitle(R.string.ep_aviso);
                    builder.setMessage(R.string.ep_erro_conexao_sessao_expirada);
                    builder.setPositiveButton(R.string.ep_botao_ok, new DialogClickDispatcher(4, this));
                    builder.setCancelable(false);
                    builder.create().show();
                    return;
                } else {
                    // Any other code is mapped to a message resource and shown as a short toast.
                    final int messageResource = ErroConexaoException.messageResourceFor(codigo);
                    Toast.makeText(this, messageResource, Toast.LENGTH_SHORT).show();
                }
            }

            // avisoLayout is shown for every NotasTask error that reaches this line, which is
            // every one except -401.
            findViewById(R.id.avisoLayout).setVisibility(View.VISIBLE);
        }
    }
}
