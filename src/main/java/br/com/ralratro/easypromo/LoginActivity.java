/*
 * Handles sign-in by CPF: entrar checks the typed CPF and then runs a LoginTask behind a modal
 * progress dialog. The task reports back through onSucesso or onErro. A success opens
 * AutenticacaoActivity with request code 2. A -404 error that carries a token opens EmailActivity
 * with request code 1. onActivityResult closes this screen with RESULT_OK once either child
 * returns RESULT_OK. The progressDialog and loginTask fields are shared by these steps, and
 * onDestroy cancels and dismisses them.
 */
package br.com.ralratro.easypromo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import app.backnav.AlertDialogBuilder;
import app.dialogs.BaseAnalyticsActivity;
import app.work.model.ActivityRouter;
import app.work.model.ServiceHelper;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.NavigationHelpers;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import tasks.LoginTask;
import tasks.PromocoesListener;
import tasks.TaskResult;

import java.util.Map;

import util.DateFormatter;

public class LoginActivity extends BaseAnalyticsActivity implements PromocoesListener {

    /**
     * Created in entrar and dismissed by whichever callback runs. Both callbacks dereference it
     * without a null check, so they depend on entrar having run first.
     */
    public ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    public LoginTask loginTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.ep_entrar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public void entrar(View view) {
        EditText cpfEditText = findViewById(R.id.cpfEditText);
        String cpf = cpfEditText.getText().toString();

        // An empty or invalid CPF only marks the field with an error. No dialog or task is
        // started, so the user can correct the value and tap again.
        if (cpf.isEmpty() || !ActivityRouter.isValidCpf(cpf)) {
            cpfEditText.setError(getString(R.string.ep_cpf_invalido));
        } else {
            // Analytics envio de item
            ServiceHelper serviceHelper = ServiceHelper.forContext(this);
            serviceHelper.putStringResource(R.string.ep_ga_categoria_identificacao_ep, "categoria");
            analytics.logEvent("enviar_item_iniciado", (Bundle) serviceHelper.slotA);

            NavigationHelpers.hideKeyboard(this);
            // The dialog is indeterminate and not cancelable, so it stays up until a task callback
            // or onDestroy dismisses it. This prevents a second submission while the first is
            // running.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.ep_aguarde), true);
            progressDialog.setCancelable(false);
            // The activity is passed twice: once as the context and once as the PromocoesListener
            // that receives onSucesso or onErro.
            loginTask = new LoginTask(this, this, cpf);
            loginTask.execute();
        }
    }

    @Override
    public final void onErro(TaskResult result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        final ErroConexaoException erro = result.erro;
        String errorMessage = "";

        // erro is already typed as ErroConexaoException, so this instanceof only rules out null. A
        // null error goes straight to the generic failure path.
        if (erro instanceof ErroConexaoException) {
            int codigo = erro.code;

            // A -404 code with a non-empty token is treated as a completed identification. It logs
            // success, opens EmailActivity with request code 1 and returns before the failure
            // handling below. An empty token falls through to that failure handling with an empty
            // message.
            if (codigo == -404) {
                // The TaskResult is the LoginTask itself, so the cast reads the token that the
                // task stored.
                String tokenUsuario = ((LoginTask) result).token;
                if (!tokenUsuario.isEmpty()) {
                    // Analytics envio de item
                    ServiceHelper serviceHelper = ServiceHelper.forContext(this);
                    serviceHelper.putStringResource(R.string.ep_ga_categoria_identificacao_ep, "categoria");
                    serviceHelper.putStringResource(R.string.ep_ga_com_sucesso, "sucesso");
                    analytics.logEvent("enviar_item_concluido", (Bundle) serviceHelper.slotA);

                    Intent emailIntent = new Intent(this, EmailActivity.class);
                    emailIntent.putExtra("token", tokenUsuario);
                    startActivityForResult(emailIntent, 1);

                    return;
                }
            } else if (codigo == -400) {
                // Only -400 supplies a server message. Every other code leaves errorMessage empty.
                errorMessage = erro.getErrorMessage();
            }
        }

        // Analytics envio de item
        ServiceHelper serviceHelper = ServiceHelper.forContext(this);
        serviceHelper.putStringResource(R.string.ep_ga_categoria_identificacao_ep, "categoria");
        serviceHelper.putStringResource(R.string.ep_ga_sem_sucesso, "sucesso");
        // The message is logged before the fallback below replaces an empty one. For codes other
        // than -400, analytics therefore records "" rather than the generic text.
        serviceHelper.putString2("erro", errorMessage);
        analytics.logEvent("enviar_item_concluido", (Bundle) serviceHelper.slotA);

        if (errorMessage.isEmpty()) {
            errorMessage = getString(R.string.ep_erro_conexao_inesperado);
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.ep_erro);
        builder.setMessage(errorMessage);
        // The OK button has no listener. It only closes the dialog, and the screen stays open for
        // another attempt.
        builder.setPositiveButton(R.string.ep_botao_ok, null);

        builder.create().show();
    }

    @Override
    public final void onSucesso(TaskResult result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Analytics envio de item
        ServiceHelper serviceHelper = ServiceHelper.forContext(this);
        serviceHelper.putStringResource(R.string.ep_ga_categoria_identificacao_ep, "categoria");
        serviceHelper.putStringResource(R.string.ep_ga_com_sucesso, "sucesso");
        analytics.logEvent("enviar_item_concluido", (Bundle) serviceHelper.slotA);

        LoginTask loginTask = (LoginTask) result;
        // The response is a raw Map. The token, email and contato values are each cast to String
        // when they are copied into the intent.
        Map data = (Map) loginTask.data;

        Intent intent = new Intent(this, AutenticacaoActivity.class);
        intent.putExtra("token", (String) data.get("token"));
        intent.putExtra("email", (String) data.get("email"));
        intent.putExtra("contato", (String) data.get("contato"));
        // cadastro=false tells AutenticacaoActivity that this flow is a login and not a
        // registration.
        intent.putExtra("cadastro", false);
        startActivityForResult(intent, 2);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes 1 and 2 are handled the same way. Only RESULT_OK is passed up, and it
        // finishes this screen. Any other result leaves the login form open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        DateFormatter.trackScreen(this, getString(R.string.ep_ga_tela_identificacao));
    }

    @Override
    public final void onDestroy() {
        // When the activity is destroyed, this cancels a task that may still be running. It also
        // dismisses the dialog so it is not left attached to a destroyed window.
        if (loginTask != null) {
            loginTask.cancel();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // The screen finishes without calling setResult, so the caller receives Android's default
        // RESULT_CANCELED.
        finish();
    }
}
