/*
 * On OK, hides the soft keyboard of the given view's window and stores the trimmed salesperson
 * name on the activity. It then starts the send that tipo selects. The name is written before the
 * send call, so the send can read it.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import br.com.ralratro.easypromo.TipoEnvioNotasActivity;

/**
 * OK of the "who served you" question asked before a receipt is sent: the salesperson's name goes
 * with the receipt (mensagemNota), then the receipt is sent — tipo 0 the read QR code, tipo 1 the
 * photo.
 */
public final class PerguntaVendedorClickListener implements DialogInterface.OnClickListener {

    public final TipoEnvioNotasActivity activity;
    public final View view;
    public final int tipo;
    public final EditText nomeVendedor;

    public PerguntaVendedorClickListener(TipoEnvioNotasActivity activity, View view, int tipo, EditText nomeVendedor) {
        this.activity = activity;
        this.view = view;
        this.tipo = tipo;
        this.nomeVendedor = nomeVendedor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        activity.mensagemNota = nomeVendedor.getText().toString().trim();
        // Any tipo other than 0 sends the photo. An empty name is stored as an empty string, not
        // skipped.
        if (tipo == 0) {
            activity.enviarQrCode();
        } else {
            activity.enviarFoto();
        }
    }
}
