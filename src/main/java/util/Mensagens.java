/*
 * Shows a long toast; mensagemId must be a string resource id, or makeText throws
 * Resources.NotFoundException.
 */
package util;

import android.content.Context;
import android.widget.Toast;

/** Short notices to the user. */
public final class Mensagens {

	private Mensagens() {
	}

	public static void mostrarMensagem(Context contexto, int mensagemId) {
		Toast.makeText(contexto, mensagemId, Toast.LENGTH_LONG).show();
	}
}
