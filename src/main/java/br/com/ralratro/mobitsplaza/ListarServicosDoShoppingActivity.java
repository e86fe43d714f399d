/*
 * Loads the list of shopping services with a ConexaoRequestPorTipo and shows it in a
 * ListarServicosDoShoppingFragment. carregarServicos opens a cancellable progress dialog and then
 * starts the request. The callbacks dismiss the dialog and show one of three things: the empty
 * layout, the fragment built by exibirServicos, or an error. When the intent carries
 * veioDaBuscaInteligente set to true, the navigation type switches to the config_sem_menu_com_up
 * value.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexao.ConexaoRequestPorTipo;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;

import feedback.SnackbarMessage;

import session.SessionManager;

import analytics.AnalyticsTracker;

import java.util.ArrayList;

public class ListarServicosDoShoppingActivity extends NavigationBaseActivity implements ConnectionListener {

    /**
     * Opened by carregarServicos and dismissed by whichever callback runs.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds the latest request. onDestroy cancels it and clears the reference.
     */
    public ConexaoRequestPorTipo requisicao;

    /**
     * Replaced on each successful response, and set to null when the response carries no data.
     */
    public ArrayList servicos;

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.servicos_shopping );

        servicos = new ArrayList();
        fillEmptyView();

        carregarServicos();
    }

    @Override
    public final int getEmptyImageResource() {
        return 2131231756;
    }

    @Override
    public final int getEmptyTextResource() {
        return R.string.nao_ha_servicos_do_shopping;
    }

    @Override
    public final void onDestroy() {
        if ( requisicao != null ) {
            requisicao.cancelar();
            requisicao = null;
        }

        super.onDestroy();
    }

    @Override
    public final int getNavigationType() {
        // getIntent is checked for null before the extra is read. A missing extra defaults to
        // false, which keeps the base navigation type.
        if ( getIntent() != null && getIntent().getBooleanExtra("veioDaBuscaInteligente", false) ) {
            return getResources().getInteger( R.integer.config_sem_menu_com_up );
        } else {
            return super.getNavigationType();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate( R.menu.menu_bt_atualizar, menu );
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public final boolean onOptionsItemSelected( MenuItem item ) {
        // Refreshing reloads the list without logging an analytics event, unlike the promotions
        // screen.
        if ( item.getItemId() == R.id.menu_bt_atualizar ) {
            carregarServicos();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public final void carregarServicos() {
        showContentLayout( R.id.servicos_shopping_wrapper_layout );

        String carregando = getString( R.string.carregando );
        // Here the dialog opens before executar, so it is already showing when the request starts.
        progressDialog = ProgressDialog.show( this, null, carregando, true );
        progressDialog.setCancelable( true );
        progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(17, this) );

        requisicao = new ConexaoRequestPorTipo( this, SessionManager.getUserToken(this), 8 );
        requisicao.executar();
    }

    @Override
    public final void conexaoRetornouComSucesso( ConnectionTask resultado ) {
        servicos = (ArrayList) resultado.getDados();

        // Null data and an empty list both lead to the empty-state layout. Only a non-empty list
        // creates a fragment.
        if ( servicos == null || servicos.isEmpty() ) {
            showEmptyListLayout(R.id.servicos_shopping_wrapper_layout);
        } else {
            exibirServicos( servicos );
        }

        // The dialog is dismissed after the layout change, in both branches.
        if( progressDialog.isShowing() )
            progressDialog.dismiss();
    }

    /**
     * Builds a fresh fragment through apiClient, passes the list under "servicosShopping" and
     * replaces whatever occupies shopping_servicos_frag. commitAllowingStateLoss lets this succeed
     * even when the response lands after the activity saved its state.
     */
    public void exibirServicos( ArrayList servicos ) {
        ListarServicosDoShoppingFragment frag = (ListarServicosDoShoppingFragment)RalratroPlazaApplication.apiClient.getFragmentInstance(ListarServicosDoShoppingFragment.class);

        Bundle args = new Bundle();
        args.putParcelableArrayList("servicosShopping", servicos);
        frag.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transacao = fragmentManager.beginTransaction();
        transacao.replace(R.id.shopping_servicos_frag, frag);
        transacao.commitAllowingStateLoss();

    }

    @Override
    public final void conexaoRetornouComErro( ConnectionTask resultado ) {
        if( progressDialog.isShowing() )
            progressDialog.dismiss();

        // Logs the error's own message, unlike the promotions screen, which logs a fixed string
        // resource.
        Log.e( getClass().getSimpleName(), resultado.erro.getMensagem() );

        int codigoErro = resultado.erro.codigo;
        // -1000 and -1002 switch the wrapper to the no-internet layout. Any other code shows the
        // error message in a snackbar, with 0 as the duration argument.
        if ( codigoErro != -1000 && codigoErro != -1002 ) {
            SnackbarMessage.make( findViewById(R.id.lista_servicos_shopping_layout), resultado.erro.getMensagem(), 0 ).show();
        } else {
            showNoInternetLayout(R.id.servicos_shopping_wrapper_layout);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen( this, getString(R.string.ga_servicos_do_shopping) );
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before super so the caller receives it when this activity finishes.
        this.setResult( RESULT_OK );

        super.onBackPressed();
    }

}
