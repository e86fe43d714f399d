/*
 * Serves several callback interfaces in one class. mode selects the path in each method and the
 * type that target is cast to. It handles search text for the coupon list (mode 3) or the store
 * list (other modes), image load results for coupon and note fragments, a barcode reader's result,
 * and Facebook login results for sign-up (mode 0) or sign-in (other modes). target is cast without
 * a check, so an instance must be built with the mode and target type that match the interface it
 * is registered for.
 */
package br.com.ralratro.mobitsplaza;

import android.view.View;
import com.squareup.picasso.Callback;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.widget.SearchView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import base.FluxoListener;

import conexao.CuponsRequest2;

import connection.ClienteConnectionTask;
import connection.FacebookLoginRequest;

import session.SessionManager;

public final class MultiPurposeCallback implements FacebookCallback<LoginResult>, Callback, SearchView.OnQueryTextListener, FluxoListener {
    /**
     * Selects the branch in each method, and the same value means different things per interface:
     * 3 is the coupon search, while 1 and 6 are image loads.
     */
    public final int mode;
    /**
     * The screen or fragment the callback acts on; the type expected depends on both mode and the
     * method called.
     */
    public final Object target;

    public MultiPurposeCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        Object obj = this.target;
        switch (this.mode) {
            case 3:
                ListarCuponsActivity listarCuponsActivity = (ListarCuponsActivity) obj;
                // A request left pending from earlier input is cancelled and dropped before
                // the new text is handled, so at most one stays referenced.
                CuponsRequest2 pendingRequest = listarCuponsActivity.pendingRequest;
                if (pendingRequest != null) {
                    pendingRequest.cancelar();
                    listarCuponsActivity.pendingRequest = null;
                }
                // the search only runs from three characters on
                if (str.length() < 3) {
                    // For example "ab" lands here: termoBusca becomes empty, the list views are
                    // restored and shown, and requestCupons runs with no search term.
                    listarCuponsActivity.termoBusca = "";
                    listarCuponsActivity.restoreViews();
                    listarCuponsActivity.showContentLayout(16908298);
                    listarCuponsActivity.showList();
                    listarCuponsActivity.hideEmptyList();
                    listarCuponsActivity.requestCupons();
                    break;
                } else {
                    // Text of three or more characters, such as "abc", is stored as termoBusca;
                    // the delayed task receives this callback, not the text itself.
                    listarCuponsActivity.termoBusca = str;
                    listarCuponsActivity.showList();
                    listarCuponsActivity.showContentLayout(16908298);
                    listarCuponsActivity.hideEmptyList();
                    listarCuponsActivity.showEmptyState();
                    listarCuponsActivity.progressSpinner.setVisibility(View.VISIBLE);
                    // The lookup runs 500 ms later on the main looper through DelayedRunnable
                    // mode 2, with the spinner shown meanwhile. Each qualifying change posts
                    // another one, and none are removed here.
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(2, this), 500L);
                    break;
                }
            default:
                // Every mode other than 3 filters the store list at once with the saved sort order
                // and the new text, including empty text.
                ListarLojasActivity listarLojasActivity = (ListarLojasActivity) obj;
                listarLojasActivity.mostrarLojas(listarLojasActivity.ordenacao, str);
                return true;
        }
        // true reports the text change as handled.
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Mode 3 returns false so the SearchView performs its default submit action; other modes
        // consume the submit.
        switch (this.mode) {
            case 3:
                return false;
            default:
                return true;
        }
    }

    @Override
    public final void aoConcluir(String str) {
        // The read code is logged at error level before the note is sent.
        Log.e("MBLeitor", String.format("completouLeituraComQrCode:%s", str));
        // target must be a TipoEnvioNotasActivity whatever the mode.
        TipoEnvioNotasActivity tipoEnvioNotasActivity = (TipoEnvioNotasActivity) this.target;
        tipoEnvioNotasActivity.sendNoteByBarcode(str);
    }

    @Override
    public final void aoVoltar() {
        // Leaving the reader keeps TipoEnvioNotasActivity open, so the user can choose again.
    }

    @Override
    public final void onSuccess() {
        Object obj = this.target;
        switch (this.mode) {
            case 1:
                CupomFragment cupomFragment = (CupomFragment) obj;
                // The fragment must still be attached before its resources and its activity's
                // theme are used, since the image can finish loading after it has left.
                if (cupomFragment.getActivity() != null && cupomFragment.isAdded()) {
                    cupomFragment.qrCodeCupom.setBackgroundColor(cupomFragment.getResources().getColor(R.color.fundo_imagem, cupomFragment.getActivity().getTheme()));
                    cupomFragment.progressBarQrcode.setVisibility(View.GONE);
                    return;
                }
                return;
            // A loaded note image needs no change.
            case 6:
                return;
            // Every other mode expects a VerCupomFragment and only hides its progress bar.
            default:
                ((VerCupomFragment) obj).progressBar.setVisibility(View.GONE);
                return;
        }
    }

    @Override
    public final void onError(Exception e) {
        Object obj = this.target;
        // Mode 1 matches onSuccess(). Mode 6 swaps the note image for the error image. The default clears
        // the coupon background to transparent.
        switch (this.mode) {
            case 1:
                CupomFragment cupomFragment = (CupomFragment) obj;
                if (cupomFragment.getActivity() != null && cupomFragment.isAdded()) {
                    cupomFragment.qrCodeCupom.setBackgroundColor(cupomFragment.getResources().getColor(R.color.fundo_imagem, cupomFragment.getActivity().getTheme()));
                    cupomFragment.progressBarQrcode.setVisibility(View.GONE);
                    return;
                }
                return;
            case 6:
                // Hiding the note image and showing the error image gives the user a visible
                // failure in place of the missing picture.
                NotaFragment notaFragment = (NotaFragment) obj;
                notaFragment.imagemNota.setVisibility(View.GONE);
                notaFragment.imagemErro.setVisibility(View.VISIBLE);
                return;
            default:
                VerCupomFragment verCupomFragment = (VerCupomFragment) obj;
                verCupomFragment.imagemCupom.setBackgroundResource(android.R.color.transparent);
                verCupomFragment.progressBar.setVisibility(View.GONE);
                return;
        }
    }

    @Override
    public final void reportError(String titulo, String descricao) {
        // Severity ERRO is combined with the title and description, and the text is wrapped in a
        // new Exception so Crashlytics records it as a non-fatal report.
        String format = String.format("Severidade: %s, Versão LeitorNF: %s, Titulo: %s \nDescricao: %s", "ERRO", "1.6", titulo, descricao);
        FirebaseCrashlytics.getInstance().recordException(new Exception(format));
    }

    /**
     * Facebook sign-in done: the Facebook user id goes to the mall's server. Mode 0 asks for
     * CadastrarContaActivity's account; any other mode logs in on EntrarContaActivity. The id is
     * kept on the screen, which opens the sign-up form with it when no account uses it yet.
     */
    @Override
    public final void onSuccess(LoginResult loginResult) {
        Object obj = this.target;
        // Only the user id of the access token is used; the token itself is not stored.
        String facebookId = loginResult.getAccessToken().getUserId();
        switch (this.mode) {
            case 0:
                CadastrarContaActivity cadastrarContaActivity = (CadastrarContaActivity) obj;
                cadastrarContaActivity.pendingFacebookId = facebookId;
                // The indeterminate progress dialog is stored on the activity, replacing any
                // earlier reference there.
                cadastrarContaActivity.progressDialog = ProgressDialog.show(cadastrarContaActivity, null, cadastrarContaActivity.getString(R.string.carregando), true);
                // The request gets the stored session token plus the Facebook id; it is kept in
                // pendingRequest, and executar() then starts it.
                cadastrarContaActivity.pendingRequest = new ClienteConnectionTask(cadastrarContaActivity, SessionManager.getToken(cadastrarContaActivity), facebookId);
                cadastrarContaActivity.pendingRequest.executar();
                return;
            default:
                EntrarContaActivity entrarContaActivity = (EntrarContaActivity) obj;
                entrarContaActivity.facebookData = facebookId;
                entrarContaActivity.progressDialog = ProgressDialog.show(entrarContaActivity, null, entrarContaActivity.getString(R.string.carregando), true);
                // Same steps as mode 0, with the request kept in facebookLoginRequest.
                entrarContaActivity.facebookLoginRequest = new FacebookLoginRequest(entrarContaActivity, SessionManager.getToken(entrarContaActivity), facebookId);
                entrarContaActivity.facebookLoginRequest.executar();
                return;
        }
    }

    /**
     * Facebook sign-in cancelled. Mode 0 shows a dialog on CadastrarContaActivity. Any other mode
     * shows the message on entrar_conta_layout.
     */
    @Override
    public final void onCancel() {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder((CadastrarContaActivity) obj);
                alertDialogBuilder.setTitle(R.string.erro);
                alertDialogBuilder.setMessage(R.string.erro_facebook);
                // The OK button has no listener, so it only closes the dialog.
                alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                alertDialogBuilder.show();
                return;
            default:
                EntrarContaActivity entrarContaActivity = (EntrarContaActivity) obj;
                Snackbar.make(entrarContaActivity.findViewById(R.id.entrar_conta_layout), R.string.erro_facebook, Snackbar.LENGTH_SHORT).show();
                return;
        }
    }

    @Override
    public final void onError(FacebookException facebookException) {
        Object obj = this.target;
        // Both branches log login_concluido marked as not successful with Facebook as the method,
        // then tell the user. Mode 0 also writes to logcat and shows a dialog, and other modes
        // show a snackbar.
        switch (this.mode) {
            case 0:
                // String.valueOf logs a null message as the text null.
                Log.e("CadastrarContaActivity", String.valueOf(facebookException.getMessage()));
                Bundle bundle = new Bundle();
                CadastrarContaActivity cadastrarContaActivity = (CadastrarContaActivity) obj;
                bundle.putString("categoria", cadastrarContaActivity.truncateText(cadastrarContaActivity.getString(R.string.ga_conta_shopping)));
                bundle.putString("sucesso", cadastrarContaActivity.truncateText(cadastrarContaActivity.getString(R.string.ga_sucesso_nao)));
                bundle.putString("meio", cadastrarContaActivity.truncateText(cadastrarContaActivity.getString(R.string.ga_facebook)));
                cadastrarContaActivity.analytics.logEvent("login_concluido", bundle);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cadastrarContaActivity);
                alertDialogBuilder.setTitle(R.string.erro);
                alertDialogBuilder.setMessage(R.string.erro_facebook);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                alertDialogBuilder.show();
                return;
            default:
                Bundle bundle2 = new Bundle();
                EntrarContaActivity entrarContaActivity = (EntrarContaActivity) obj;
                bundle2.putString("categoria", entrarContaActivity.truncateText(entrarContaActivity.getString(R.string.ga_conta_shopping)));
                bundle2.putString("sucesso", entrarContaActivity.truncateText(entrarContaActivity.getString(R.string.ga_sucesso_nao)));
                bundle2.putString("meio", entrarContaActivity.truncateText(entrarContaActivity.getString(R.string.ga_facebook)));
                entrarContaActivity.analytics.logEvent("login_concluido", bundle2);
                Snackbar.make(entrarContaActivity.findViewById(R.id.entrar_conta_layout), R.string.erro_facebook, Snackbar.LENGTH_SHORT).show();
                return;
        }
    }
}
