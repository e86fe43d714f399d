/*
 * Shows the page of a note in a WebView, using the UrlMeta received under "metadados_nota", with a
 * title that depends on how many alternatives it has. The refresh menu item reloads the same link.
 * When an InvoiceTask succeeds, the FluxoListener in GeofenceHelper's obj2 gets the note code, the
 * result is set to RESULT_OK and the activity finishes; when it fails, an alert is shown. The
 * metadata is saved and restored under the same key across recreation, and onDestroy cancels the
 * pending task and closes any open dialogs.
 */
package br.com.ralratro.mbleitornf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import app.backnav.AlertDialogBuilder;

import base.ActivityBase;
import base.BotaoNotaListener;
import base.FluxoListener;

import br.com.ralratro.mbleitornf.conexao.MBLErroConexaoException;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.dialogs.SiteWebChromeClient;
import app.dialogs.SiteWebViewClient;

import dialogo.DialogHolder;

import app.backnav.GeofenceHelper;

import model.UrlMeta;

import app.request.InvoiceTask;
import app.request.RequestTask;
import app.request.TaskListener;

import ui.DialogoWrapper;

public class MBLExibirNotaActivity extends ActivityBase implements TaskListener {
    public static final int CODIGO_INICIAL = 0;
    public ProgressBar barraProgressoWeb;
    public DialogHolder dialogoCarregando;
    public UrlMeta metadadosNota;
    public String urlNota;
    public WebView webViewNota;
    public InvoiceTask tarefaNota;
    public DialogoWrapper dialogoAlerta;

    public void carregarUrl(String url) {
        // metadadosNota must already be set, because its alternative count picks the title.
        int quantidade = this.metadadosNota.quantidadeAlternativas;
        // A count of 0 gives the confirmation title; otherwise the count is put into the
        // alternatives title, so 3 is passed as "3".
        if (quantidade == 0) {
            definirTitulo(getString(R.string.mbl_titulo_confirmacao));
        } else {
            definirTitulo(getString(R.string.mbl_titulo_alternativas, String.valueOf(quantidade)));
        }
        this.webViewNota.loadUrl(url);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mbl_webview_nota);
        // The title stays cleared until carregarUrl sets it.
        definirTitulo(null);
        this.webViewNota = (WebView) findViewById(R.id.webview_nota);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
        this.barraProgressoWeb = progressBar;
        progressBar.setMax(100);
        ((Button) findViewById(R.id.botao_confirmar_nota)).setOnClickListener(new BotaoNotaListener(this, 0));
        ((Button) findViewById(R.id.botao_mudar_envio)).setOnClickListener(new BotaoNotaListener(this, 1));
        // WebView setup and the first load happen only when an intent is present.
        if (getIntent() != null) {
            // The extra must be present, because getLink is called on it a few lines below.
            this.metadadosNota = (UrlMeta) getIntent().getParcelableExtra("metadados_nota");
            this.webViewNota.getSettings().setJavaScriptEnabled(true);
            this.webViewNota.getSettings().setSupportZoom(true);
            this.webViewNota.getSettings().setBuiltInZoomControls(true);
            this.webViewNota.getSettings().setDisplayZoomControls(false);
            this.webViewNota.getSettings().setLoadWithOverviewMode(true);
            this.webViewNota.getSettings().setUseWideViewPort(true);
            this.webViewNota.getSettings().setDomStorageEnabled(true);
            this.webViewNota.setWebViewClient(new SiteWebViewClient(6, this));
            this.webViewNota.setWebChromeClient(new SiteWebChromeClient(this, 5));
            carregarUrl(this.metadadosNota.getLink().url);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mbl_menu_bt_atualizar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
        InvoiceTask tarefaNota2 = this.tarefaNota;
        if (tarefaNota2 != null) {
            if (tarefaNota2.listener != null) {
                tarefaNota2.listener = null;
            }
            tarefaNota2.cancel(true);
            this.tarefaNota = null;
        }
        DialogHolder dialogHolder = this.dialogoCarregando;
        // The holder's content is cast to AlertDialog and closed only if it is showing.
        if (dialogHolder != null && ((AlertDialog) dialogHolder.conteudo).isShowing()) {
            ((AlertDialog) this.dialogoCarregando.conteudo).dismiss();
        }
        DialogoWrapper dialogoWrapper = this.dialogoAlerta;
        if (dialogoWrapper != null && dialogoWrapper.dialogo.isShowing()) {
            this.dialogoAlerta.dialogo.dismiss();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the refresh item is handled here. It reloads the link directly, so the title is not
        // recalculated.
        if (menuItem.getItemId() != R.id.menu_bt_atualizar) {
            return super.onOptionsItemSelected(menuItem);
        }
        this.webViewNota.loadUrl(this.metadadosNota.getLink().url);
        return true;
    }

    public void onPause() {
        // The WebView is paused before the activity's own pause runs.
        this.webViewNota.onPause();
        super.onPause();
    }

    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The metadata is replaced only if the saved state holds it; otherwise the value from
        // onCreate stays.
        if (bundle.getParcelable("metadados_nota") != null) {
            this.metadadosNota = (UrlMeta) bundle.getParcelable("metadados_nota");
        }
    }

    public void onResume() {
        this.webViewNota.onResume();
        super.onResume();
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved under the intent key so that onRestoreInstanceState can bring it back.
        bundle.putParcelable("metadados_nota", this.metadadosNota);
    }

    @Override // app.request.TaskListener
    public void onTaskFailed(RequestTask requestTask) {
        DialogHolder dialogHolder = this.dialogoCarregando;
        if (dialogHolder != null && ((AlertDialog) dialogHolder.conteudo).isShowing()) {
            ((AlertDialog) this.dialogoCarregando.conteudo).dismiss();
        }
        if (requestTask instanceof InvoiceTask) {
            String string = getString(R.string.mbl_erro_conexao_inesperado);
            // For an InvoiceTask failure, the error is read without a null check, so it must be
            // set.
            MBLErroConexaoException mBLErroConexaoException = requestTask.error;
            String mensagemErro = mBLErroConexaoException.mensagem;
            // The generic text is shown unless the code is -400 with a non-empty message. For
            // example, -400 with "X" shows "X", while -400 with an empty message, or -500, shows
            // the generic text.
            if (mBLErroConexaoException.codigo != -400 || (mensagemErro == null ? "" : mensagemErro).equalsIgnoreCase("")) {
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
                alertDialogBuilder.definirTitulo(R.string.mbl_titulo_atencao);
                alertDialogBuilder.definirMensagem(string);
                alertDialogBuilder.configurarPadrao();
                alertDialogBuilder.definirBotaoPositivo(R.string.mbl_entendi, null);
                alertDialogBuilder.mostrar();
                return;
            }
            String mensagem = requestTask.error.mensagem;
            AlertDialogBuilder alertDialogBuilder2 = new AlertDialogBuilder(this);
            alertDialogBuilder2.definirTitulo(R.string.mbl_titulo_atencao);
            alertDialogBuilder2.definirMensagem(mensagem != null ? mensagem : "");
            alertDialogBuilder2.configurarPadrao();
            alertDialogBuilder2.definirBotaoPositivo(R.string.mbl_entendi, null);
            alertDialogBuilder2.mostrar();
        }
    }

    @Override // app.request.TaskListener
    public void onTaskSucceeded(RequestTask requestTask) {
        DialogHolder dialogHolder = this.dialogoCarregando;
        if (dialogHolder != null && ((AlertDialog) dialogHolder.conteudo).isShowing()) {
            ((AlertDialog) this.dialogoCarregando.conteudo).dismiss();
        }
        if (requestTask instanceof InvoiceTask) {
            FluxoListener fluxoListener = (FluxoListener) GeofenceHelper.getInstance(this).obj2;
            if (fluxoListener != null) {
                fluxoListener.aoConcluir(this.metadadosNota.codigoNota);
            }
            // The barcode activity's lancadorNota receives this result code.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
