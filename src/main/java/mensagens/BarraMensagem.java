/*
 * Factory over SnackbarHelper: criar builds a Snackbar with Snackbar.make from a view, a string
 * resource and a duration, and wraps it.
 */
package mensagens;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import snackbar.SnackbarHelper;

/** A Snackbar of the promotion and account screens (see snackbar.SnackbarHelper). */
public class BarraMensagem extends SnackbarHelper {

	/**
	 * Protected, so outside code and subclasses get instances only through criar.
	 */
	protected BarraMensagem(Snackbar snackbar) {
		super(snackbar);
	}

	public static BarraMensagem criar(View view, int textoId, int duracao) {
		return new BarraMensagem(Snackbar.make(view, textoId, duracao));
	}
}
