/*
 * Wraps a Material Snackbar so screens can build it, show it and attach callbacks under several
 * method names. Every factory ends in one of the two make overloads, which call Snackbar.make and
 * wrap the result. The other factories and the show and callback aliases only forward to these, so
 * a change to make or show reaches every name.
 */
package snackbar;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * A material Snackbar under the screens' names. duration is Snackbar's: -1 short, 0 long,
 * -2 until dismissed.
 */
public class SnackbarHelper {
	/**
	 * Public, so callers can use any Snackbar method on it beyond the few this class forwards.
	 */
	public final Snackbar snackbar;

	protected SnackbarHelper(Snackbar snackbar) {
		this.snackbar = snackbar;
	}

	public static SnackbarHelper make(View view, CharSequence text, int duration) {
		return new SnackbarHelper(Snackbar.make(view, text, duration));
	}

	public static SnackbarHelper make(View view, int textId, int duration) {
		return new SnackbarHelper(Snackbar.make(view, textId, duration));
	}

	public static SnackbarHelper criar(View view, CharSequence texto, int duracao) {
		return make(view, texto, duracao);
	}

	public static SnackbarHelper criar(View view, int textoId, int duracao) {
		return make(view, textoId, duracao);
	}

	public static SnackbarHelper criarComResId(View view, int textoId, int duracao) {
		return make(view, textoId, duracao);
	}

	public static SnackbarHelper criarSnackbar(View view, String texto, int duracao) {
		return make(view, texto, duracao);
	}

	public static SnackbarHelper criarSnackbarComRecurso(View view, int textoId, int duracao) {
		return make(view, textoId, duracao);
	}

	public void show() {
		snackbar.show();
	}

	public void mostrar() {
		show();
	}

	public void exibir() {
		show();
	}

	/**
	 * Returns this so calls can chain, as in make(view, text, -1).addCallback(cb).show().
	 */
	public SnackbarHelper addCallback(BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
		snackbar.addCallback(callback);
		return this;
	}

	public SnackbarHelper adicionarCallback(BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
		return addCallback(callback);
	}
}
