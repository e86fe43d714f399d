/*
 * Shows a page in the inherited web view with the button bar hidden and its own SiteWebViewClient
 * installed. Each resume starts two SiteNeposTimer instances (mode 0 and mode 1); pause and
 * destroy cancel them. While cardRegistering is true, back and up navigation open a confirmation
 * dialog instead of leaving.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.backnav.AlertDialogBuilder;

import analytics.AnalyticsTracker;
import app.backnav.AlertDialog2;
import app.backnav.AlertParams;
import app.dialogs.DialogClickListener;
import app.dialogs.SiteWebViewClient;

import parking.ticket.DialogCancelListener;
import parking.ticket.NoOpDialogClickListener;
import parking.ticket.SiteNeposTimer;

import tracking.AnalyticsHelper;

public class ExibirSiteNeposActivity extends ExibirSiteActivity {

    /**
     * Mode passed to timeoutTimer; pollTimer is built with the literal 1 instead.
     */
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Only read here: when true, back and up navigation ask for confirmation instead of leaving at
     * once.
     */
    public boolean cardRegistering = false;
    /**
     * Holds the most recent confirmation dialog so onDestroy can close it if it is still on
     * screen.
     */
    public AlertDialog2 confirmDialog;
    public SiteNeposTimer timeoutTimer, pollTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout rellay = (RelativeLayout) findViewById(R.id.webview_botoes);
        // Hides the layout with id webview_botoes for this screen.
        rellay.setVisibility( View.GONE);

        // Routes this web view's page events to a SiteWebViewClient built with mode 5 and this
        // activity.
        webView.setWebViewClient(new SiteWebViewClient(5, this));
    }

    @Override
    public final void onDestroy() {
        // Closes a still-visible dialog before the activity window goes away, so the dialog does
        // not outlive it.
        if (confirmDialog != null && confirmDialog.isShowing())
            confirmDialog.close();
        if (timeoutTimer != null)
            timeoutTimer.cancel();
        if (pollTimer != null)
            pollTimer.cancel();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        getString(R.string.mb_ga_gravar_cartao);
        AnalyticsTracker.trackScreen(this);
        AnalyticsHelper.trackScreenView(this, getString(R.string.mb_fb_sw_gravar_cartao));

        // An existing timer is cancelled and started again, so each resume begins a fresh run
        // rather than continuing the one paused earlier.
        if (timeoutTimer == null)
            timeoutTimer =  new SiteNeposTimer(this, DEFAULT_MODE);
        else
            timeoutTimer.cancel();
        timeoutTimer.start();
        if (pollTimer == null)
            pollTimer =  new SiteNeposTimer(this, 1);
        else
            pollTimer.cancel();
        pollTimer.start();
    }

    @Override
    public final void onPause() {
        // Cancelled here so neither timer runs while the screen is in the background; onResume
        // starts them again.
        if (timeoutTimer != null)
            timeoutTimer.cancel();
        if (pollTimer != null)
            pollTimer.cancel();
        super.onPause();
    }

    @Override
    public final void onBackPressed() {
        if (cardRegistering) {

            // Yes goes to DialogClickListener mode 7, No does nothing, and cancelling by back or
            // outside touch goes to DialogCancelListener mode 5; the activity stays open until one
            // of these acts.
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.mb_titulo_atencao);
            builder.setMessage(R.string.mb_mensagem_cancelar_cadastro_cartao);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.mb_sim, new DialogClickListener(7,  this));
            builder.setNegativeButton(R.string.mb_nao, new NoOpDialogClickListener(3));
            ((AlertParams) builder.params).onCancelListener = new DialogCancelListener(5, this);
            confirmDialog = builder.create();
            confirmDialog.show();
        } else
            super.onBackPressed();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        if (cardRegistering) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.mb_titulo_atencao);
            builder.setMessage(R.string.mb_mensagem_cancelar_cadastro_cartao);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.mb_sim, new DialogClickListener(7, this));
            builder.setNegativeButton(R.string.mb_nao, new NoOpDialogClickListener(3));
            ((AlertParams) builder.params).onCancelListener = new DialogCancelListener(5, this);
            confirmDialog = builder.create();
            confirmDialog.show();
            // Returning false signals that up navigation was not handled here while the dialog is
            // pending.
            return false;
        } else {
            // With no registration in progress, up simply finishes this activity.
            finish();
            return true;
        }
    }
}
