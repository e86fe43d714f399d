/*
 * Entry screen for the loyalty program. It opens the rules and info pages and lets the user join.
 * onClickEntrar sends a user with no session token to CadastrarContaActivity with request code
 * 101, and sends a user with a token straight to iniciarParticipacao. iniciarParticipacao picks
 * the request type from this activity's TIPO_PARTICIPACAO_FIDELIDADE manifest meta-data. On
 * success the returned ClienteFidelidade is saved, ProgramaDeFidelidadeActivity is opened and this
 * screen finishes. After registration, a stored codigo_modalidade skips the join request and opens
 * the program directly.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexao.ConexaoRequest;
import conexoes.ConexaoRequestBase;
import conexao.ConexaoRequestPorTipo;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;

import app.backnav.AlertDialogBuilder;

import app.model.ClienteFidelidade;

import session.SessionManager;

import analytics.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity de introducao ao programa de fidelidade, que permite ao cliente participar do programa.
 */
public class LoginFidelidadeActivity extends NavigationBaseActivity implements ConnectionListener {

    public ProgressDialog progressDialog;
    /**
     * Holds the join request so that onDestroy can cancel it.
     */
    public ConexaoRequestBase requisicao;
    public final LoginFidelidadeActivity ownActivity = this;

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.login_fidelidade);
    }

    @Override
    public final void onDestroy() {
        if ( requisicao != null ) {
            requisicao.cancelar();
            requisicao = null;
        }

        super.onDestroy();
    }
    
    public void onClickRegulamento( View v ){
    	// Records a screen view for the rules. It then passes trackEvent a URL made of the base
    	// URL, the regulamento path and plataforma=android, together with the rules title.
    	AnalyticsTracker.trackScreen( this, getApplication().getString( R.string.ga_regulamento_fidelidade ) );
		String baseUrl = RalratroPlazaApplication.getBaseUrl();
		trackEvent( baseUrl + "/api/v1/fidelidade/regulamento?plataforma=android",
				getString( R.string.actionbar_fidelidade_regulamento ) );
	}

    public void onClickConheca( View v ) {
        Intent intent = new Intent( getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityInstance(ConhecaFidelidadeActivity.class).getClass() );
        startActivity(intent);
    }

    public void onClickEntrar( View v ) {
        // An empty token sends the user to registration first, and the result comes back with
        // request code 101. The value 102 is passed to that screen as "index_tela".
        if ( SessionManager.getUserToken(this).equalsIgnoreCase("") ) {
            Intent registroIntent = new Intent( getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityInstance(CadastrarContaActivity.class).getClass() );
            registroIntent.putExtra("index_tela", 102);
            startActivityForResult(registroIntent, 101);
        } else {
            iniciarParticipacao();
        }
    }

    public final void iniciarParticipacao() {
        // The dialog cannot be cancelled, so the user waits until one of the callbacks dismisses
        // it.
        progressDialog = ProgressDialog.show( this, null, getString(R.string.por_favor_aguarde), true );
        progressDialog.setCancelable( false );

        // Stays 0 if the meta-data cannot be read. The comparison below then picks the
        // ConexaoRequestPorTipo branch, unless fidelidade_participar_convidado is also 0.
        int tipoParticipacao = 0;

        try {
            // Reads meta-data from this activity's manifest entry. Any failure, including a
            // missing metaData bundle, is caught and logged, leaving tipoParticipacao unchanged.
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            Bundle bundle = info.metaData;
            tipoParticipacao = bundle.getInt( "TIPO_PARTICIPACAO_FIDELIDADE" );
        } catch (Exception e) {
            Log.e( "LoginFidelidadeActivity", e.getMessage() );
        }


        // A value equal to fidelidade_participar_convidado sends a ConexaoRequest. Any other value
        // sends a ConexaoRequestPorTipo with 6.
        if ( tipoParticipacao == getResources().getInteger(R.integer.fidelidade_participar_convidado) ) {
            requisicao = new ConexaoRequest( this, SessionManager.getUserToken(this) );
        } else {
            requisicao = new ConexaoRequestPorTipo( this, SessionManager.getUserToken(this), 6 );
        }

        requisicao.executar();
    }

    @Override
    public final void conexaoRetornouComSucesso( ConnectionTask resultado ) {
        if ( progressDialog.isShowing() ) progressDialog.dismiss();

        // The payload is cast to ClienteFidelidade and saved before the program screen opens.
        ClienteFidelidade cliente = (ClienteFidelidade) resultado.getDados();
        cliente.salvar( this );

        abrirProgramaFidelidade();

        // Finishing removes this intro screen, so pressing back in the program does not return
        // here.
        finish();
    }

    @Override
    public final void conexaoRetornouComErro( ConnectionTask resultado ) {
        if ( progressDialog.isShowing() ) progressDialog.dismiss();

        // Code -401 shows a non-cancellable session-expired dialog whose OK button goes to
        // DialogClickListener with 11, and logs out right after the dialog is shown. Any other
        // code shows the error message with a plain OK button.
        if( resultado.erro.codigo == -401 ) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            alertDialogBuilder.setTitle( R.string.aviso );
            alertDialogBuilder.setMessage( R.string.erro_sessao_expirada );
            alertDialogBuilder.setPositiveButton( android.R.string.ok, new DialogClickListener(11, this) );
            alertDialogBuilder.setCancelable( false );
            alertDialogBuilder.show();
            SessionManager.logout( this );
        } else {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder( this );
            alertDialogBuilder.setMessage( resultado.erro.getMensagem() );
            alertDialogBuilder.setPositiveButton(getString(R.string.ok), null);
            alertDialogBuilder.show();
        }
    }

    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, requestCode, data );

        // Only the registration launched with 101 is handled, and only when it returned RESULT_OK.
        if ( requestCode == 101 ) {
            if ( resultCode == RESULT_OK ) {
                // Reads the client JSON stored under "cliente_objeto". Missing or malformed data
                // becomes an empty object, which leaves codigoModalidade as "".
                SharedPreferences sharedPref = getSharedPreferences( "cliente", MODE_PRIVATE );

                JSONObject clienteObjeto;
                try {
                    clienteObjeto = new JSONObject( sharedPref.getString("cliente_objeto", "") );
                } catch (JSONException e) {
                    clienteObjeto = new JSONObject();
                }

                String codigoModalidade = "";

                try {
                    if ( !clienteObjeto.isNull( "codigo_modalidade" ) ) {
                        codigoModalidade = clienteObjeto.getString( "codigo_modalidade" );
                    }
                } catch (JSONException e) {
                    codigoModalidade = "";
                }

                // An empty code runs the join request. A non-empty one opens the program directly
                // and finishes this screen without sending any request.
                if ( codigoModalidade.equalsIgnoreCase("") ) {
                    iniciarParticipacao();
                } else {
                    abrirProgramaFidelidade();
                    finish();
                }
            }
        }


    }

    public final void abrirProgramaFidelidade() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityInstance(ProgramaDeFidelidadeActivity.class).getClass() );
        // ATUALIZAR_CLIENTE is set to true for the program screen. This method does not finish the
        // activity, so each caller calls finish itself.
        intent.putExtra(MeusDadosFidelidadeFragment.ATUALIZAR_CLIENTE, true);
        startActivity( intent );
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A screen view is recorded on every resume, including after returning from registration.
        AnalyticsTracker.trackScreen( this, getString(R.string.ga_introducao_fidelidade) );
    }

}
