/*
 * Collects a new email address, checks it locally and sends it, together with the token received
 * from the caller, through an EmailTask. On success it opens AutenticacaoActivity with the
 * returned token and email under request code 1. That screen's RESULT_OK or 401 is passed back to
 * this screen's caller. On failure, an expired session gets a blocking dialog; any other error
 * gets an alert built from the server's -400 message or a generic one. Start, success and failure
 * events are logged to analytics along the way.
 */
package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.NavigationHelpers;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import androidx.appcompat.app.ActionBar;

import app.backnav.AlertDialogBuilder;

import tasks.EmailTask;
import tasks.PromocoesListener;
import tasks.TaskResult;

import app.work.model.ServiceHelper;

import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.DialogClickDispatcher;

import util.DateFormatter;

import java.util.Map;

public class EmailActivity 
        extends BaseAnalyticsActivity implements PromocoesListener {
    /**
     * Zero constant.
     */
    public static final int DEFAULT_INT = 0;

    /**
     * Taken from the launching intent and sent with the email to EmailTask.
     */
    public String token;
    public EmailTask emailTask;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.email);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.ep_entrar);
            setSupportActionBar(toolbar);
            
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        Intent intent = getIntent();
        token = intent.getStringExtra("token");
    }

    @Override
    public void onDestroy() {
        // Cancels any running email request and drops the reference before teardown.
        if (emailTask != null) {
            emailTask.cancelar();
            emailTask = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(
            final int requestCode, 
            final int resultCode, 
            final Intent data) {
        // Only request 1, the authentication screen started in onSucesso, is handled. RESULT_OK or
        // 401 is forwarded to this screen's caller and closes it. Any other result keeps the user
        // here to try again.
        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else if (resultCode == 401) {
                    setResult(401);
                    finish();
                }

                break;
            } default:
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        DateFormatter.logScreenView(this, 
                getString(R.string.ep_ga_tela_novo_email));
    }

    public void enviar(View view) {
        EditText emailField = (EditText) findViewById(R.id.emailEditText);
        String email = emailField.getText().toString();

        NavigationHelpers.hideKeyboard(this);
        
        // Empty text, or text that does not match Android's email pattern, gets an inline error
        // and nothing is sent.
        boolean valid =
            !TextUtils.isEmpty(email) 
            && Patterns.EMAIL_ADDRESS.matcher(email).matches();

        if (!valid) {
            emailField.setError(getString(R.string.ep_email_invalido));
        } else {
            // The start event carries only the category, which is repeated on the success and
            // failure events.
            ServiceHelper tracker = ServiceHelper.forContext(this);
            tracker.putStringResource(R.string.ep_ga_categoria_novo_email_ep, 
                    "categoria");

            analytics
                .logEvent("enviar_item_iniciado", (Bundle) tracker.slotA);

            // Non-cancelable, so the screen stays blocked until onSucesso or onErro dismisses the
            // dialog.
            progressDialog = 
                ProgressDialog.show(this, null,
                        getString(R.string.ep_aguarde),
                        true);
            progressDialog.setCancelable(false);

            emailTask = new EmailTask(this, this, token, email);
            emailTask.executar();
        }
    }

    @Override
    public void onSucesso(TaskResult resultado) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        ServiceHelper tracker = ServiceHelper.forContext(this);
        tracker.putStringResource(R.string.ep_ga_categoria_novo_email_ep, 
                "categoria");
        tracker.putStringResource(R.string.ep_ga_com_sucesso, 
                "sucesso");

        analytics
            .logEvent("enviar_item_concluido", (Bundle) tracker.slotA);

        // The result object is the EmailTask itself; its resultado map supplies the token and
        // email for the next screen.
        EmailTask tarefa = (EmailTask) resultado;

        Map<String, String> response = 
            (Map<String, String>) tarefa.resultado;
        Intent intent = new Intent(this, AutenticacaoActivity.class);
        intent.putExtra("token", response.get("token"));
        intent.putExtra("email", response.get("email"));
        intent.putExtra("cadastro", true);
        // Request code 1 is the code onActivityResult waits for.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onErro(TaskResult resultado) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Stays empty unless the server rejected the request with -400. An empty value is still
        // logged, and only afterwards replaced by the generic message for display.
        String errorMessage = "";
        if (resultado.erro instanceof ErroConexaoException) {
            ErroConexaoException exception =
                (ErroConexaoException) resultado.erro;
            // Session expired
            if (exception.code == -401) {
                // Session expiry returns early, so neither the failure event nor the error alert
                // below is produced.
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.ep_aviso);
                builder.setMessage(R.string.ep_erro_conexao_sessao_expirada);
                builder.setPositiveButton(R.string.ep_botao_ok,
                        new DialogClickDispatcher(3, this));
                builder.setCancelable(false);
                builder.create().show();

                return;
            // Rejected request with a message for the user
            } else if (exception.code == -400) {
                errorMessage = exception.getErrorMessage();
            }
        }

        ServiceHelper tracker = ServiceHelper.forContext(this);
        tracker.putStringResource(R.string.ep_ga_categoria_novo_email_ep, 
                "categoria");
        tracker.putStringResource(R.string.ep_ga_sem_sucesso, 
                "sucesso");
        tracker.putString2("erro", errorMessage);

        analytics
            .logEvent("enviar_item_concluido", (Bundle) tracker.slotA);

        if (errorMessage.isEmpty()) {
            errorMessage = getString(R.string.ep_erro_conexao_inesperado);
        }

        // OK has no click handler, so the user stays on this screen to retry.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.ep_erro);
        builder.setMessageText(errorMessage);
        builder.setPositiveButton(R.string.ep_botao_ok, null);
        builder.create().show();
    }
}
