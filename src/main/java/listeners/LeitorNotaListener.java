/*
 * Passes the receipt reader's callbacks back to TipoEnvioNotasActivity: a finished read, a back
 * press and a reader error each arrive in one of the three methods, which act on the activity's
 * public fields and methods.
 */
package listeners;

import android.util.Log;
import android.widget.Toast;

import base.FluxoListener;

import br.com.ralratro.easypromo.TipoEnvioNotasActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Answer of the receipt reader started by the easypromo receipt screen. A read code is sent (after
 * asking for the salesperson when the promotion wants one); going back closes the screen unless the
 * promotion's send mode is 1. Reader errors are logged.
 */
public final class LeitorNotaListener implements FluxoListener {

    public final TipoEnvioNotasActivity activity;

    public LeitorNotaListener(TipoEnvioNotasActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void aoConcluir(String codigoNota) {
        // A null code means the reader finished without a result; the user only sees a short
        // connection error toast and the screen stays open.
        if (codigoNota != null) {
            // The code is stored on the activity before either branch runs, so both paths see the
            // same code there.
            activity.qrCode = codigoNota;
            // With pedeVendedor set, sending waits for the salesperson question (called with 0);
            // otherwise the code is sent at once.
            if (activity.promocao.pedeVendedor) {
                activity.perguntarVendedor(0);
            } else {
                activity.enviarQrCode();
            }
        } else {
            Toast.makeText(activity, R.string.ep_erro_conexao_inesperado, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void aoVoltar() {
        if (activity.promocao.modoEnvio != 1) {
            activity.finish();
        }
    }

    @Override
    public final void reportError(String titulo, String descricao) {
        // Severity and reader version go into the message as fixed text, so every entry reads as
        // ERRO from version 1.6 under the tag LeitorNF.
        Log.e("LeitorNF", String.format("Severidade: %s, Vers\u00e3o LeitorNF: %s, Titulo: %s \nDescricao: %s", "ERRO", "1.6", titulo, descricao));
    }
}
