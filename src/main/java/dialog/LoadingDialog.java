/*
 * Adds nothing to Dialog; the constructor passes the context straight through.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

/** A "loading" dialog that the user may cancel. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
