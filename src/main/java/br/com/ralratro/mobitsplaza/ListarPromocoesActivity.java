/*
 * Loads the promotions list with a CuponsRequest and shows it. carregarPromocoes resets the
 * layout, starts the request and opens a cancellable progress dialog. The ConnectionListener
 * callbacks then do one of three things: show the empty layout, hand the list to a
 * ListarPromocoesFragment through its arguments, or report the error. The request and dialog are
 * kept in fields so that onDestroy can cancel and dismiss them. Coming back from an action started
 * with request code 1 reloads the list, and a result code of 13 also logs the user out and returns
 * to DestaquesActivity.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import conexao.CuponsRequest;

import feedback.SnackbarMessage;

import session.SessionManager;

import analytics.AnalyticsTracker;

import java.util.ArrayList;

/**
 *
 * Activity que exibe a lista de promocoes
 */
public class ListarPromocoesActivity extends NavigationBaseActivity implements ConnectionListener, PromocaoSelecionadaListener {

    /**
     * Holds the last list received. It starts empty and is replaced, not appended to, on each
     * successful load.
     */
    public ArrayList promocoes;

    /**
     * Kept so that both callbacks and onDestroy can dismiss the dialog opened by the latest
     * carregarPromocoes call.
     */
    public ProgressDialog progressDialog;
    /**
     * Latest request started. Each reload overwrites it, and onDestroy cancels whichever request
     * is stored here at that moment.
     */
    public ConexaoRequestBase requisicao;

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.lista_promocoes );

        this.promocoes = new ArrayList();
        this.fillEmptyView();

        // Loading starts as soon as the activity is created. Results arrive later through
        // conexaoRetornouComSucesso or conexaoRetornouComErro.
        carregarPromocoes();
    }

    @Override
    public final int getEmptyImageResource() {
        return 2131231755;
    }

    @Override
    public final int getEmptyTextResource() {
        return R.string.nao_ha_promocoes;
    }

    @Override
    public final void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from staying attached to the window
        // of a destroyed activity.
        if ( progressDialog != null ) progressDialog.dismiss();

        if ( requisicao != null ) {
            requisicao.cancelar();
        }

        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate( R.menu.menu_bt_atualizar, menu );
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if ( item.getItemId() == R.id.menu_bt_atualizar ) {
            Bundle params = new Bundle();
            // The category value is the ga_promocao string passed through truncateText before it
            // is logged.
            params.putString( "categoria", this.truncateText(getString(R.string.ga_promocao)) );
            analytics.logEvent("recarregar_lista", params);
            carregarPromocoes();
            return true;
        } else {
            return super.onOptionsItemSelected( item );
        }
    }

    public final void carregarPromocoes() {
        // Shows the wrapper and hides any empty-state view left by an earlier load, so a refresh
        // starts from the content layout.
        showContentLayout( R.id.promocoes_wrapper_layout );
        hideEmptyList();

        requisicao = new CuponsRequest( this, this, SessionManager.getUserToken(this), 1 );
        requisicao.executar();

        String carregando = getString( R.string.carregando );
        // The dialog is indeterminate, so it shows a spinner with the carregando text rather than
        // a progress amount.
        progressDialog = ProgressDialog.show( this, null, carregando, true );
        progressDialog.setCancelable( true );
        progressDialog.setOnCancelListener( new ActivityLoaderCancelListener(16, this) );
    }

    @Override
    public final void conexaoRetornouComSucesso(ConnectionTask resultado) {
        // The payload is cast to a raw ArrayList. putParcelableArrayList below needs its items to
        // be Parcelable.
        promocoes = (ArrayList) resultado.getDados();

        // With an empty list, no fragment is created; the empty-state layout is shown inside the
        // wrapper instead.
        if ( promocoes.size() == 0 ) {
            showContentLayout( null );
            showEmptyListLayout( R.id.promocoes_wrapper_layout );
        } else {
            // The fragment comes from apiClient.getFragmentInstance and receives the list under
            // "promocoes", the key ListarPromocoesFragment.onCreate reads.
            ListarPromocoesFragment frag = (ListarPromocoesFragment)RalratroPlazaApplication.apiClient.getFragmentInstance(ListarPromocoesFragment.class);

            Bundle args = new Bundle();
            args.putParcelableArrayList( "promocoes", promocoes );
            frag.setArguments(args);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transacao = fragmentManager.beginTransaction();
            // Because this is a replace and not an add, each reload swaps the previous list
            // fragment for the new one.
            transacao.replace(R.id.promocoes_lista_frag, frag);
            // commitAllowingStateLoss lets the commit go through even when the response arrives
            // after the activity saved its state, where a plain commit would throw.
            transacao.commitAllowingStateLoss();
        }

        if ( progressDialog.isShowing() ) progressDialog.dismiss();
    }

    @Override
    public final void conexaoRetornouComErro( ConnectionTask resultado ) {
        if ( progressDialog.isShowing() ) progressDialog.dismiss();
        Log.e( getClass().getSimpleName(), getResources().getString(R.string.erro_conexao_promocoes) );

        // Codes -1000 and -1002 show the no-internet layout. Any other code shows the error's
        // message in a snackbar, with 0 passed as the duration argument.
        int codigoErro = resultado.erro.codigo;
        if ( codigoErro != -1000 && codigoErro != -1002 ) {
            SnackbarMessage.make( findViewById(R.id.lista_promocoes_layout), resultado.erro.getMensagem(), 0 ).show();
        } else {
            showNoInternetLayout(R.id.promocoes_wrapper_layout);
        }
    }

    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // Request code 1 matches the startActivityForResult call made by ListarPromocoesFragment
        // for promotions with an action. The list is reloaded whatever the result was.
        if ( requestCode == 1 ) {
            carregarPromocoes();

            // Result code 13 logs out and reopens DestaquesActivity. CLEAR_TOP removes activities
            // above it in the task, and SINGLE_TOP reuses it if it is already on top.
            if ( resultCode == 13 ) {
                SessionManager.logout( this );

                Intent startMain = new Intent(  this, RalratroPlazaApplication.apiClient.getActivityInstance(DestaquesActivity.class).getClass() );
                startMain.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
                startActivity(startMain);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen( this, getString(R.string.ga_promocoes) );
    }

    @Override
    public final void onBackPressed() {
        // RESULT_OK is set before super so the caller receives it when this activity finishes.
        this.setResult( RESULT_OK );

        super.onBackPressed();
    }

}
