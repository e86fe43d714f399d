/*
 * Wraps a Snackbar made from either a text or a string resource id. The constructor is protected,
 * so other packages get instances only through the two make methods.
 */
package feedback;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import snackbar.SnackbarHelper;

/** A Snackbar with a text (see snackbar.SnackbarHelper). */
public class MessageBar extends SnackbarHelper {

	protected MessageBar(Snackbar snackbar) {
		super(snackbar);
	}

	public static MessageBar make(View view, CharSequence text, int duration) {
		return new MessageBar(Snackbar.make(view, text, duration));
	}

	public static MessageBar make(View view, int resId, int duration) {
		return new MessageBar(Snackbar.make(view, resId, duration));
	}
}
