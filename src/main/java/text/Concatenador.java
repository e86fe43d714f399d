/*
 * Forwards to StringUtils.concat, so the builder keeps the appended text after the call.
 */
package text;

import android.content.Context;

import util.StringUtils;

/** "contexto + mensagem", see util.StringUtils. */
public final class Concatenador {

	private Concatenador() {
	}

	public static String concatenar(Context contexto, StringBuilder builder, String mensagem) {
		return StringUtils.concat(contexto, builder, mensagem);
	}
}
