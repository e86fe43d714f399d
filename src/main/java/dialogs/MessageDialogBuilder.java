/*
 * Adds nothing to AlertDialogBuilder; its constructor only passes the context on.
 */
package dialogs;

import android.content.Context;

import app.backnav.AlertDialogBuilder;

/** A plain message dialog, built like app.backnav.AlertDialogBuilder. */
public class MessageDialogBuilder extends AlertDialogBuilder {

    public MessageDialogBuilder(Context context) {
        super(context);
    }
}
