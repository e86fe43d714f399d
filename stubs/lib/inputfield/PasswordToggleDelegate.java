// Stand-in for Material's PasswordToggleEndIconDelegate (package-private in com.google.android.material.textfield).
package inputfield;

import android.widget.EditText;

/**
 * refreshIconState has an empty body here, so the toggle icon never updates.
 */
public class PasswordToggleDelegate {

    public EditText textView;

    /** The toggle icon follows whether the text is masked. */
    public void refreshIconState() {
    }
}
