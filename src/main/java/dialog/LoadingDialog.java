package dialog;

import android.app.Dialog;
import android.content.Context;

/** A "loading" dialog that the user may cancel. */
public class LoadingDialog extends Dialog {
    /** Id of the loading dialog when a screen manages it as one of its dialogs. */
    public static final int DEFAULT_ID = 0;

    public LoadingDialog(Context context) {
        super(context);
    }
}
