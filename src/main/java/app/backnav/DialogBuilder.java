/*
 * Adds setTitleText, which passes a String to setTitle(CharSequence) and keeps the DialogBuilder
 * type for chaining.
 */
package app.backnav;

import android.content.Context;

/** An AlertDialogBuilder whose title is given as text. */
public class DialogBuilder extends AlertDialogBuilder {

    public DialogBuilder(Context context) {
        super(context);
    }

    public DialogBuilder setTitleText(String title) {
        setTitle(title);
        return this;
    }
}
