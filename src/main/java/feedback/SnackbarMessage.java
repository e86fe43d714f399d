/*
 * Wraps a Snackbar made from a text. Unlike MessageBar it has no resource-id factory, and other
 * packages create it only through make.
 */
package feedback;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import snackbar.SnackbarHelper;

/** A Snackbar with a text (see snackbar.SnackbarHelper). */
public class SnackbarMessage extends SnackbarHelper {

	protected SnackbarMessage(Snackbar snackbar) {
		super(snackbar);
	}

	public static SnackbarMessage make(View view, CharSequence text, int duration) {
		return new SnackbarMessage(Snackbar.make(view, text, duration));
	}
}
