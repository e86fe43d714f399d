/*
 * Wraps a Snackbar made from a string resource id. The protected constructor leaves make as the
 * only way for other packages to create one.
 */
package feedback;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import snackbar.SnackbarHelper;

/** A Snackbar with a text resource (see snackbar.SnackbarHelper). */
public class SnackMessage extends SnackbarHelper {

	protected SnackMessage(Snackbar snackbar) {
		super(snackbar);
	}

	public static SnackMessage make(View view, int textId, int duration) {
		return new SnackMessage(Snackbar.make(view, textId, duration));
	}
}
