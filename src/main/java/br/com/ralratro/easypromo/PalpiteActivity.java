/*
 * Lets the user type a guess for the promotion passed in the intent extra "promocao", confirm it
 * in a dialog, and react to the outcome reported through the PromocoesListener callbacks. enviar
 * stores the trimmed text in the resposta field, and both callbacks later read that field and
 * promocao for the analytics event, so enviar must run before either callback. On success the
 * screen returns RESULT_OK and closes. On failure it either shows a session-expired notice or logs
 * the error and shows it.
 */
package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import app.backnav.AlertDialogBuilder;
import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.DialogClickDispatcher;
import app.dialogs.DialogClickListener;
import app.work.model.ServiceHelper;

import br.com.ralratro.easypromo.componente.EditTextCustomFont;
import br.com.ralratro.easypromo.componente.TextViewCustomFont;
import br.com.ralratro.easypromo.componente.ToolbarCustomFont;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import tasks.PromocoesListener;
import tasks.TaskResult;

import app.model.Promocao;

import util.DateFormatter;

import java.util.Objects;

public class PalpiteActivity extends BaseAnalyticsActivity implements PromocoesListener {
    public static final int DEFAULT_CODE = 0;
    public Promocao promocao;
    public String resposta;
    public ActionBar actionBar;
    public ProgressDialog progressDialog;

    /**
     * Reads the answer now, not when the user confirms, so the value logged later is what was in
     * the field when the button was pressed; the negative button passes null and only dismisses
     * the dialog.
     */
    public void enviar(View view) {
        resposta = ((EditTextCustomFont) findViewById(R.id.resposta)).getText().toString().trim();

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.ep_confirma_palpite);
        builder.setMessage(R.string.ep_palpite_aviso);
        builder.setPositiveButton(R.string.ep_sim, new DialogClickListener(1, this));
        builder.setNegativeButton(R.string.ep_nao, null);
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public final void onSuccess(TaskResult taskResult) {
        // The progress dialog may not exist, so it is dismissed only when set.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ServiceHelper serviceHelper = ServiceHelper.forContext(this);
        serviceHelper.putStringResource(R.string.ep_ga_categoria_palpite_ep, "categoria");
        serviceHelper.putString2("item_nome", promocao.nomePalpite);
        serviceHelper.putString2("mensagem", resposta);
        serviceHelper.putStringResource(R.string.ep_ga_com_sucesso, "sucesso");
        analytics.logEvent("enviar_item_concluido", (Bundle) serviceHelper.slotA);
        // RESULT_OK tells the caller the guess was accepted.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onFailure(TaskResult taskResult) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Error code -401 is treated as an expired session and gets its own dialog, which cannot
        // be cancelled, so the user must press OK and its DialogClickDispatcher runs; no analytics
        // event is logged on this path.
        if (taskResult.error instanceof ErroConexaoException && ((ErroConexaoException) taskResult.error).code == -401) {
            AlertDialogBuilder primary = new AlertDialogBuilder(this);
            primary.setTitle(R.string.ep_aviso);
            primary.setMessage(R.string.ep_erro_conexao_sessao_expirada);
            primary.setPositiveButton(R.string.ep_botao_ok, new DialogClickDispatcher(5, this));
            primary.setCancelable(false);
            primary.create().show();
        } else {
            String errorMessage = taskResult.error.getErrorMessage();
            // An empty server message falls back to a string resource chosen from the error code,
            // so the dialog and the "erro" analytics value are never blank for that case.
            if (errorMessage.equals("")) {
                errorMessage = getString(ErroConexaoException.messageResourceFor(taskResult.error.code));
            }
            ServiceHelper serviceHelper = ServiceHelper.forContext(this);
            serviceHelper.putStringResource(R.string.ep_ga_categoria_palpite_ep, "categoria");
            serviceHelper.putString2("item_nome", promocao.nomePalpite);
            serviceHelper.putString2("mensagem", resposta);
            serviceHelper.putStringResource(R.string.ep_ga_sem_sucesso, "sucesso");
            serviceHelper.putString2("erro", errorMessage);
            analytics.logEvent("enviar_item_concluido", (Bundle) serviceHelper.slotA);
            // This dialog's OK button has no listener, so the user stays on the screen and can
            // send again.
            AlertDialogBuilder dialog = new AlertDialogBuilder(this);
            dialog.setTitle(R.string.ep_erro);
            dialog.setMessage(errorMessage);
            dialog.setPositiveButton(R.string.ep_botao_ok, null);
            dialog.show();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.palpite);

        setSupportActionBar((ToolbarCustomFont) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        // Fails fast with a NullPointerException if the layout's toolbar did not yield an action
        // bar, before the up button is enabled.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Without the promotion extra, the screen logs the problem, finishes and returns before
        // any field that needs promocao is read.
        if (getIntent() == null || !getIntent().hasExtra("promocao")) {
            Log.e(PalpiteActivity.class.getSimpleName(), "onCreate: promoção não foi passada", null);
            finish();
            return;
        } else {
            promocao = getIntent().getParcelableExtra("promocao");

            // A promotion that does not accept guesses is rejected with a log entry and finish().
            if (!promocao.temPalpite) {
                Log.e(PalpiteActivity.class.getSimpleName(), "onCreate: promoção não tem palpite", null);
                finish();
            }
        }
        actionBar.setTitle(promocao.nomePalpite);

        TextView header = (TextViewCustomFont) findViewById(R.id.titulo);
        TextView top = (TextViewCustomFont) findViewById(R.id.descricao);

        header.setText(promocao.titulo);
        // A null or empty description hides its view entirely instead of leaving a blank gap.
        if (promocao.descricao == null || promocao.descricao.equals("")) {
            top.setVisibility(View.GONE);
        } else {
            top.setText(promocao.descricao);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Screen tracking runs on every resume, not only the first creation.
        DateFormatter.trackScreen(this, getString(R.string.ep_ga_tela_palpite));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow closes the screen without setting a result.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
