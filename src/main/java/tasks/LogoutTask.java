/*
 * Task whose fetch sends DELETE to the session path with the user's token and returns null; it
 * clears no local data itself.
 */
package tasks;

import android.content.Context;

import modelo.CadastroResponse;

/**
 * Ends the user session on the promotions server: DELETE "/bepromos/sessao".
 */
public final class LogoutTask extends TaskResult {

    public LogoutTask(Context context, PromocoesListener listener) {
        super(context, listener);
    }

    @Override
    public Object fetch() throws Exception {
        requisitar("DELETE", "sessao", CadastroResponse.getInstance(context).getToken(), null);
        return null;
    }
}
