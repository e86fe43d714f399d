/*
 * Mutable bag of dialog settings that AlertDialogBuilder.create reads. Text, view and listener
 * fields left null are skipped there.
 */
package app.backnav;

import android.content.DialogInterface;
import android.view.View;

/**
 * What an AlertDialogBuilder collects before create(): texts, buttons, list items, icon and
 * listeners.
 */
public class AlertParams {
    public CharSequence title;
    public CharSequence message;
    /**
     * 0 means no icon; create only sets a non-zero id.
     */
    public int iconId;
    public View view;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    /**
     * True by default, so a dialog closes on back or an outside touch unless a builder call clears
     * the flag.
     */
    public boolean cancelable = true;
    public DialogInterface.OnCancelListener onCancelListener;
    /** List shown instead of a message; onClickListener gets the tapped position. */
    public CharSequence[] items;
    public DialogInterface.OnClickListener onClickListener;
}
