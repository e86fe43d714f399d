/*
 * Shows a single promotion, either the Promocao passed in the intent or one whose details are
 * first loaded over the network. If details are already present, onCreate adds PromocaoFragment at
 * once. Otherwise it shows a cancelable progress dialog and starts a deeplink lookup by code or a
 * regular lookup, whose outcome returns through the ConexaoListener callbacks. A deeplink result
 * with a redirect opens a screen built by ActivityRouter from the promotion's redirect JSON
 * instead of showing the details. The pending request and any early-registration integrator are
 * released in onDestroy.
 */
package br.com.ralratro.mobitsplaza;

import analytics.AnalyticsHelper;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import br.com.ralratro.mobitsplaza.antecipado.IntegradorCadastroAntecipado;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.material.snackbar.Snackbar;

import session.SessionManager;

import app.model.Promocao;

import conexoes.ConexaoResultado;
import conexoes.ConexaoListener;
import conexoes.ConexaoRequestBase;
import conexao.ConsultaPromocaoDeeplink;
import conexao.ConsultaPromocao;

import app.dialogs.DialogClickDispatcher;

import app.work.model.ActivityRouter;

import org.json.JSONException;
import org.json.JSONObject;

public class PromocaoActivity extends NavigationBaseActivity implements ConexaoListener, PromocaoCallback {

    public static final int CODIGO_INICIAL;

    static {
        CODIGO_INICIAL = 0;
    }

    /**
     * Reference to this activity that is handed to the dialog, snackbar and cancel listeners.
     */
    public final PromocaoActivity activity = this;
    /**
     * Created only in onCreate when a request is started, so it exists whenever that request's
     * callbacks run.
     */
    public ProgressDialog progressDialog;
    public Promocao promocao;
    /**
     * The lookup in flight; it is cancelled and cleared in onDestroy.
     */
    public ConexaoRequestBase conexaoRequest;
    /**
     * Origin flags read from intent extras, each defaulting to false. veioDaLoja changes the Up
     * button, veioDePush logs a notification event, and veioDeDeep picks the deeplink lookup and
     * logs a deeplink view.
     */
    public boolean veioDaLoja, veioDePush , veioDeDeep;
    public IntegradorCadastroAntecipado integradorCadastro;

    @Override
    public final void conexaoRetornouComErro(ConexaoResultado resultado) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Error code -401 is treated as an expired session: a non-cancelable warning is shown and
        // the stored session is cleared. This check is independent of the type checks below, so
        // the same error also gets the failed lookup's own handling.
        if (resultado.erro.codigo == -401) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.aviso);
            builder.setMessage(R.string.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok, new DialogClickListener(15,activity));
            builder.setCancelable(false);
            builder.show();
            SessionManager.clear(this);
        }

        // A failed regular lookup shows a snackbar on the promotion layout with an
        // ActivityFinishCallback attached. A failed deeplink lookup shows the error dialog
        // instead.
        if (resultado instanceof ConsultaPromocao) {
            Snackbar snackbar = Snackbar.make(
                    findViewById(R.id.promocao_layout),
                    R.string.erro_ao_buscar_promocao,
                    0);
            snackbar
                    .addCallback(new ActivityFinishCallback(2,activity));
            snackbar.show();
        }
        if (resultado instanceof ConsultaPromocaoDeeplink){
            showErrorDialog();
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ConexaoResultado resultado) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (resultado instanceof ConsultaPromocao) {
            // The payload replaces the promotion from the intent, so promocao now carries the
            // loaded details.
            promocao = (Promocao) resultado.getPayload();
            showPromocaoFragment();
        }

        if (resultado instanceof ConsultaPromocaoDeeplink){
            promocao = (Promocao) resultado.getPayload();
            if(veioDeDeep){
                // Logged only for deeplink opens, using the id of the loaded promotion.
                Bundle bundle = new Bundle();
                bundle.putString("categoria", truncateText(this.getString(R.string
                        .ga_categoria_deeplink_analytics)));
                bundle.putString("item_tipo", truncateText(this.getString(R.string.ga_promocao)));
                bundle.putString("item_id", truncateText(String.valueOf(promocao.id)));
                AnalyticsHelper.logEvent(bundle,"ver_item");
            }

            // A promotion with a redirect opens its target screen instead
            if(promocao.possuiRedirecionamento) {
                Promocao promocao = this.promocao;

                SharedPreferences preferences = getSharedPreferences("cliente", MODE_PRIVATE);
                JSONObject json;
                try {
                    // If the client JSON is missing or cannot be parsed, an empty object is used
                    // and cpf keeps its initial value.
                    json = new JSONObject(preferences.getString("cliente_objeto", ""));
                } catch (JSONException e) {
                    json = new JSONObject();
                }
                JSONObject jsonDeep = promocao.redirecionamento;
                String sess = SessionManager.getSessionId(this);
                String cpf="";
                try {
                    if(!json.isNull("cpf")){
                        cpf = json.getString("cpf");
                    }
                }catch (JSONException e){

                }

                // ActivityRouter builds the target intent from the redirect JSON, the session id
                // and cpf. When it returns null, the error dialog is shown and this activity stays
                // open. Otherwise this activity finishes right after starting the target.
                Intent intent = ActivityRouter.resolveIntent(this,jsonDeep,sess,cpf);
                if(intent!=null){
                    startActivityForResult(intent,1);
                    finish();
                }else{
                    showErrorDialog();
                }

            }else{
                showPromocaoFragment();
            }

        }
    }

    public final void showPromocaoFragment(){
        // Passes the current promocao as the promocao argument and replaces whatever is in the
        // details container, so a second call swaps the fragment instead of stacking another.
        PromocaoFragment f = (PromocaoFragment) RalratroPlazaApplication.classFactory.createFragment(PromocaoFragment.class);
        Bundle args = new Bundle();
        args.putParcelable("promocao", promocao);
        f.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.promocoes_detalhes_frag, f);
        // commitAllowingStateLoss does not throw when the state has already been saved, which a
        // late network callback can run into.
        ft.commitAllowingStateLoss();
    }

    public final void showErrorDialog(){
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(getString(R.string.aviso));
        builder.setMessage(getString(R.string.erro_ao_buscar_promocao));
        builder.setCancelable(false);
        // Because the dialog is not cancelable, it closes only through the positive button, which
        // is handled by DialogClickDispatcher.
        builder.setPositiveButton(android.R.string.yes, new DialogClickDispatcher(21,activity));
        builder.create().show();
    }

    @Override
    public final void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        // A RESULT_OK for request code 4000 starts a new early-registration integrator. Any other
        // request code is forwarded to an integrator that already exists and is ignored before one
        // does.
        if (requestCode == 4000) {
            if (responseCode == RESULT_OK) {
                integradorCadastro = IntegradorCadastroAntecipado.getIntegradorCadastroAntecipado(this, 1);
                integradorCadastro.iniciar();
            }
        }else{
            if (integradorCadastro != null)
                integradorCadastro.onActivityResult(requestCode, responseCode);

        }
    }

    @Override
    public final void onBackPressed() {
        // Reports RESULT_OK to the caller whenever the user backs out.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promocao);

        Intent intent = getIntent();
        if (intent != null) {
            promocao = intent.getParcelableExtra("promocao");
            veioDaLoja = intent.getBooleanExtra("veioDaLoja", false);
            veioDePush = intent.getBooleanExtra("veioDePush", false);
            veioDeDeep = intent.getBooleanExtra("veioDeDeep", false);

            // Without a promotion in the intent, neither a lookup nor the fragment is started.
            if (promocao != null) {
                // Without details the promotion still has to be loaded
                if (promocao.detalhes == null) {
                    progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
                    // Cancelling the progress dialog is handled by ActivityLoaderCancelListener.
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(20,activity));

                    if(veioDeDeep) {
                        conexaoRequest = new ConsultaPromocaoDeeplink(
                                this, SessionManager.getSessionId(this), promocao.codigo);
                    }else{
                        conexaoRequest = new ConsultaPromocao(this, promocao, SessionManager.getSessionId(this));
                    }
                    conexaoRequest.execute();
                } else if (getSupportFragmentManager().findFragmentById(R.id.promocoes_detalhes_frag) == null) {
                    showPromocaoFragment();
                }
            }
            // Read even when no promotion was passed, so the push analytics event is logged in
            // either case.
            String mensagem = intent.getStringExtra("textoNotificacao");

            if(veioDePush){
                Bundle bundle = new Bundle();
                bundle.putString("categoria", truncateText(this.getString(R.string.ga_notificacao)));
                bundle.putString("mensagem", truncateText(mensagem));
                AnalyticsHelper.logEvent(bundle,"abrir_notificacao");
            }

        }

    }

    @Override
    public final void onDestroy() {
        // Cancels the pending lookup and drops the reference before the activity is destroyed.
        if (conexaoRequest != null) {
            conexaoRequest.cancel();
            conexaoRequest = null;
        }

        if (integradorCadastro != null)
            integradorCadastro.onDestroy();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity only when it was opened from a store; otherwise control falls
        // out of the switch to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (veioDaLoja) {
                    finish();
                    return true;
                }
        }

        return super.onOptionsItemSelected(item);
    }
}
