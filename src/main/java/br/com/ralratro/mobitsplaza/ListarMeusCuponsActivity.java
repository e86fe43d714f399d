/*
 * Shows the logged-in user's coupons. Without a session, onCreate opens the account screen with
 * request code 4000; otherwise it calls carregarCupons, which starts a CuponsRequest and shows a
 * cancellable progress dialog. The request answers through the ConexaoListener callbacks. These
 * dismiss the dialog and then either place a ListarMeusCuponsFragment with the returned sections,
 * show the empty layout, or react to the error code. Results from the account screen, a result of
 * 2 from the coupon screen, the refresh menu item, and a new intent flagged veioDeFramework all
 * reload the list. The fidelidade_beneficios extra changes the navigation type and makes back and
 * up close the activity.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;


import br.com.ralratro.mobitsplaza.campinasshopping.R;
import conexoes.ConexaoListener;
import conexoes.ConnectionTask;
import conexao.CuponsRequest;
import app.backnav.AlertDialogBuilder;
import feedback.SnackMessage;
import session.SessionManager;
import analytics.AnalyticsTracker;

import java.util.ArrayList;

public class ListarMeusCuponsActivity extends NavigationBaseActivity implements ConexaoListener, OnCupomSelecionadoListener {
    /**
     * Sections from the last successful request, handed to the fragment as a parcelable list.
     */
    public ArrayList cupons;
    /**
     * Read from the launching intent in onCreate and false when the extra is absent.
     */
    public boolean fidelidadeBeneficios;

    public ProgressDialog progressDialog;

    public CuponsRequest requisicaoCupons;

    @Override
    public final int getNavigationType() {
        // In benefits mode the no-menu-with-up configuration is used; otherwise the parent decides
        // the navigation type.
        if (fidelidadeBeneficios) {
            return getResources().getInteger(R.integer.config_sem_menu_com_up);
        }
        return super.getNavigationType();
    }

    @Override
    public final int getEmptyImageResource() {
        // imagem exibida quando não há cupons
        return 2131231745;
    }

    @Override
    public final int getEmptyTextResource() {
        return R.string.nao_ha_cupons;
    }

    /**
     * Chamado quando a requisição termina com sucesso. Exibe os cupons recebidos ou a tela de lista vazia.
     */
    @Override
    public final void conexaoRetornouComSucesso(ConnectionTask tarefa) {
        // The task result is taken as the section list; an empty list shows the empty layout
        // instead of a fragment.
        cupons = (ArrayList) tarefa.getResultado();

        if (cupons.size() == 0) {
            showContentLayout(null);
            showEmptyListLayout(R.id.meus_cupons_wrapper_layout);
        } else {
            // The fragment instance comes from apiClient, and the sections reach it through the
            // "secoesCupons" argument that ListarMeusCuponsFragment reads in onCreate.
            ListarMeusCuponsFragment listarMeusCuponsFrag = (ListarMeusCuponsFragment) RalratroPlazaApplication.apiClient.criarFragment(ListarMeusCuponsFragment.class);
            Bundle b = new Bundle();
            b.putParcelableArrayList("secoesCupons", cupons);
            listarMeusCuponsFrag.setArguments(b);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.meus_cupons_lista_frag, listarMeusCuponsFrag);
            // commitAllowingStateLoss lets the replace go through even if this callback arrives
            // after the activity saved its state.
            fragmentTransaction.commitAllowingStateLoss();
        }

        // The dialog is dismissed only after the result is shown, and only if it is still visible.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Método chamado em caso de erro da tarefa
     */
    @Override
    public final void conexaoRetornouComErro(ConnectionTask tarefa) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Codes -1000 and -1002 show the no-connection layout. -401 shows a non-cancellable dialog
        // and logs the user out. Any other code shows a snack message with the listing error.
        switch (tarefa.erro.codigo) {
            case -1000:
            case -1002: {
                showNoInternetLayout(R.id.meus_cupons_wrapper_layout);
                break;
            }

            case -401: {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.aviso);
                builder.setMessage(R.string.erro_sessao_expirada);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogClickListener(9, this));

                builder.setCancelable(false);
                builder.show();

                // Logout runs right after the dialog is shown, not when the user confirms it.
                SessionManager.logout(ListarMeusCuponsActivity.this);

                break;
            }

            default: {
                View raiz = findViewById(R.id.lista_meus_cupons_layout);
                SnackMessage.make(raiz, R.string.erro_listar_cupons, 0).show();

                break;
            }
        }
    }

    /**
     * Switches back to the content layout, hides the empty view, starts a new request for the
     * logged-in user and shows an indeterminate dialog whose cancel goes to
     * ActivityLoaderCancelListener. Each call replaces requisicaoCupons and progressDialog.
     */
    public final void carregarCupons() {
        showContentLayout(R.id.meus_cupons_wrapper_layout);
        hideEmptyList();

        requisicaoCupons = new CuponsRequest(this, this, SessionManager.getLoggedUser(this));
        requisicaoCupons.executar();

        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(12, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4000 is the code onCreate uses for the account screen: success loads the coupons and
        // cancel closes this screen. Code 1 is the coupon screen the fragment starts, and a result
        // of 2 from it reloads the list.
        if (requestCode == 4000) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    carregarCupons();
                    break;
                }

                case Activity.RESULT_CANCELED: {
                    finish();
                    break;
                }
            }
        } else if (requestCode == 1 && resultCode == 2) {
            carregarCupons();
        }
    }

    @Override
    public final void onBackPressed() {
        if (fidelidadeBeneficios) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            fidelidadeBeneficios = intent.getBooleanExtra("fidelidade_beneficios", false);
        }

        setContentView(R.layout.lista_meus_cupons);

        fillEmptyView();

        if (!SessionManager.isLoggedIn(this)) {
            Intent intent2 = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.criarActivity(CadastrarContaActivity.class).getClass());
            intent2.putExtra("index_tela", 109);
            startActivityForResult(intent2, 4000);
        } else {
            carregarCupons();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_bt_atualizar, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Cancels the pending request and dismisses the dialog so neither outlives the activity;
        // both stay null until carregarCupons has run.
        if (requisicaoCupons != null) {
            requisicaoCupons.cancelar();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Only an intent with veioDeFramework set to true reloads the list.
        Boolean veioDeFramework = intent.getBooleanExtra("veioDeFramework", false);

        if (veioDeFramework) {
            carregarCupons();
        }

        super.onNewIntent(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_bt_atualizar) {
            Bundle bundle = new Bundle();
            bundle.putString("categoria", truncateText(getString(R.string.ga_meus_cupons)));
            analytics.logEvent("recarregar_lista", bundle);

            carregarCupons();

            // Up closes the activity only in benefits mode; otherwise the parent handles it.
            return true;
        } else if (item.getItemId() == android.R.id.home && fidelidadeBeneficios) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsTracker.registrarTela(this, this.getString(R.string.ga_meus_cupons));
    }
}
