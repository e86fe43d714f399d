// Stand-in for Material's ClearTextEndIconDelegate (package-private in com.google.android.material.textfield).
package inputfield;

import android.widget.EditText;

/**
 * refreshIconState has an empty body here, so the icon never updates.
 */
public class ClearTextDelegate {

    public EditText editText;

    /** The clear icon shows only while there is text. */
    public void refreshIconState() {
    }
}
