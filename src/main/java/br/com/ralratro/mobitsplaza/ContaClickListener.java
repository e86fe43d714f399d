/*
 * A click listener that casts its Object target to the type its kind requires, so kind and target
 * must be paired correctly; a mismatched pair fails with ClassCastException on the first click.
 * Kinds without a case, such as 1, 2 or 6, do nothing. Only kind 4 starts a request; the others
 * delegate to the host or log an analytics event.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import connection.RecoverPasswordRequest;
import session.SessionManager;

/**
 * Click handler whose kind picks the action and the type of target. Kind 0: ticket button of
 * FilmeFragment (host's abrirSiteIngresso). Kind 3: birth date field of EditarContaActivity (date
 * picker). Kind 4: OK of EsqueciSenhaDialogFragment (validates the field, then the host
 * EntrarContaActivity asks for a new password). Kinds 5 and 7: search button of
 * ListarCuponsActivity and of ListarLojasActivity (search event). Kind 8: account button of MenuActivity's header. Kind 9: NotaFragment's button
 * that opens the electronic receipt page.
 */
public final class ContaClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ContaClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                FilmeFragment fragment = (FilmeFragment) this.target;
                ((FilmeActivity) fragment.mListener).abrirSiteIngresso();
                return;
            }
            case 3: {
                EditarContaActivity activity = (EditarContaActivity) this.target;
                ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                new DatePickerFragment().show(activity.getSupportFragmentManager(), "datePicker");
                return;
            }
            case 4: {
                EsqueciSenhaDialogFragment fragment = (EsqueciSenhaDialogFragment) this.target;
                // On an invalid address the field shows the fragment's error text, and the dialog
                // stays open.
                if (fragment.emailComErro()) {
                    fragment.editTextEmail.setError(fragment.erro);
                    return;
                }
                fragment.email = fragment.editTextEmail.getText().toString();
                EntrarContaActivity activity = (EntrarContaActivity) fragment.getActivity();
                activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.carregando), true);
                // Made non-cancelable, so Back cannot close the loading dialog while the request
                // runs.
                activity.progressDialog.setCancelable(false);
                // The request and the progress dialog are stored on the activity, not the
                // fragment, because the fragment is dismissed right after this line.
                activity.recoverPasswordRequest = new RecoverPasswordRequest(activity, SessionManager.getSession(activity), fragment.email);
                activity.recoverPasswordRequest.execute();
                fragment.dismiss();
                return;
            }
            case 5: {
                ListarCuponsActivity activity = (ListarCuponsActivity) this.target;
                Bundle bundle = new Bundle();
                // This branch only logs the event; it does not start a search.
                bundle.putString("categoria", activity.truncateText(activity.getString(R.string.ga_cupom)));
                activity.analytics.logEvent("buscar_conteudo", bundle);
                return;
            }
            case 7: {
                ListarLojasActivity activity = (ListarLojasActivity) this.target;
                Bundle bundle = new Bundle();
                // As with kind 5, only the analytics event is logged, here with the store
                // category.
                bundle.putString("categoria", activity.truncateText(activity.getString(R.string.ga_loja)));
                activity.analytics.logEvent("buscar_conteudo", bundle);
                return;
            }
            case 8:
                ((MenuActivity) this.target).openAccountScreen();
                return;
            case 9: {
                NotaFragment fragment = (NotaFragment) this.target;
                fragment.abrirUrlNavegador(fragment.nota.urlNfce);
                return;
            }
        }
    }
}
