/*
 * onDismissed passes its arguments to onEvent in swapped order, event first. Subclasses implement
 * only onEvent and receive the Snackbar typed as Object.
 */
package feedback;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/** Told when its Snackbar goes away: onEvent gets the dismiss event and the Snackbar. */
public abstract class SnackbarCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {

	@Override
	public void onDismissed(Snackbar snackbar, int event) {
		onEvent(event, snackbar);
	}

	public abstract void onEvent(int event, Object snackbar);
}
