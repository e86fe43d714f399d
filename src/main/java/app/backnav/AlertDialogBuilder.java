/*
 * Builds dialogs in two steps. Every setter stores a value in params and returns this for
 * chaining, and create reads params once to build a new AlertDialog2; show is create followed by
 * show. Many setters are aliases that lead to the same few field setters, so the last call for a
 * field wins. Texts given as resource ids are resolved through context when the setter is called.
 * Dialogs are cancelable unless a setCancelable(false) or an apply-style call clears the flag.
 */
package app.backnav;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import dialog.DialogParams;

/**
 * Builds an AlertDialog2 the way androidx's AlertDialog.Builder does: the setters fill params and
 * create() applies them. The apply-style calls (applyDefaults, applyStyle, aplicarEstilo,
 * configurarPadrao, configure, prepare, setNotCancelable) make the dialog modal: it is only left
 * through its buttons.
 */
public class AlertDialogBuilder {
    public final Context context;
    /**
     * Passed as given to AlertDialog2; 0 lets the AlertDialog base pick its theme from the
     * context.
     */
    public final int themeResId;
    /** A DialogParams, which is an AlertParams too. */
    public final AlertParams params = new DialogParams();

    public AlertDialogBuilder(Context context) {
        this(context, 0);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        this.context = context;
        this.themeResId = themeResId;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    public AlertDialogBuilder setTitle(int titleId) {
        // The text is read from resources at once, so the context must be set and a later locale
        // change does not reach this builder.
        return setTitle(context.getText(titleId));
    }

    public AlertDialogBuilder setTitleRes(int titleId) {
        return setTitle(titleId);
    }

    public AlertDialogBuilder definirTitulo(int tituloId) {
        return setTitle(tituloId);
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        params.message = message;
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        return setMessage(context.getText(messageId));
    }

    public AlertDialogBuilder setMessageRes(int messageId) {
        return setMessage(messageId);
    }

    public AlertDialogBuilder setMessageText(String message) {
        return setMessage(message);
    }

    public AlertDialogBuilder definirMensagem(String mensagem) {
        return setMessage(mensagem);
    }

    /**
     * create ignores this view when items are set, because the list takes its place.
     */
    public AlertDialogBuilder setView(View view) {
        params.view = view;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveButtonText = text;
        params.positiveButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textId), listener);
    }

    public AlertDialogBuilder setOkButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(textId, listener);
    }

    public AlertDialogBuilder definirBotaoPositivo(int textoId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(textoId, listener);
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.negativeButtonText = text;
        params.negativeButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textId), listener);
    }

    /** A negative button that only closes the dialog. */
    public AlertDialogBuilder setNegativeButton(CharSequence text) {
        return setNegativeButton(text, null);
    }

    public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.neutralButtonText = text;
        params.neutralButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        return setNeutralButton(context.getText(textId), listener);
    }

    /**
     * false also stops outside touches from closing the dialog, because create only enables that
     * for cancelable dialogs.
     */
    public AlertDialogBuilder setCancelable(boolean cancelable) {
        params.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setNotCancelable() {
        return setCancelable(false);
    }

    /**
     * Each of the six apply-style methods below only calls setNotCancelable; none of them sets a
     * theme, icon or text.
     */
    public AlertDialogBuilder applyDefaults() {
        return setNotCancelable();
    }

    public AlertDialogBuilder applyStyle() {
        return setNotCancelable();
    }

    public AlertDialogBuilder aplicarEstilo() {
        return setNotCancelable();
    }

    public AlertDialogBuilder configurarPadrao() {
        return setNotCancelable();
    }

    public AlertDialogBuilder configure() {
        return setNotCancelable();
    }

    public AlertDialogBuilder prepare() {
        return setNotCancelable();
    }

    public AlertDialog2 create() {
        // Each call builds a new dialog from the current params, so create can run again; later
        // setter calls do not change dialogs already built.
        final AlertDialog2 dialog = new AlertDialog2(context, themeResId);
        final AlertParams p = params;
        // Unset parts are skipped, so AlertDialog keeps its defaults for them; an iconId of 0
        // means no icon.
        if (p.title != null) {
            dialog.setTitle(p.title);
        }
        if (p.message != null) {
            dialog.setMessage(p.message);
        }
        if (p.iconId != 0) {
            dialog.setIcon(p.iconId);
        }
        if (p.items != null) {
            // A list of choices: a tap reports the position and closes the dialog.
            ListView list = new ListView(context);
            // simple_list_item_1 shows each item as a single line of text.
            list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, p.items));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // onClickListener is optional; the dialog is dismissed after a tap whether or
                    // not one is set.
                    if (p.onClickListener != null) {
                        p.onClickListener.onClick(dialog, position);
                    }
                    dialog.dismiss();
                }
            });
            // The list goes in as the dialog's view, so a view from setView is not used when items
            // exist.
            dialog.setView(list);
        } else if (p.view != null) {
            dialog.setView(p.view);
        }
        if (p.positiveButtonText != null) {
            // A button whose listener is null still closes the dialog when it is clicked, as
            // AlertDialog does for every button.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveButtonText, p.positiveButtonListener);
        }
        if (p.negativeButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeButtonText, p.negativeButtonListener);
        }
        if (p.neutralButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, p.neutralButtonText, p.neutralButtonListener);
        }
        // With false, neither the back key nor an outside touch cancels the dialog.
        dialog.setCancelable(p.cancelable);
        if (p.cancelable) {
            // Guarded because Dialog.setCanceledOnTouchOutside(true) also makes the dialog
            // cancelable again, which would undo setNotCancelable.
            dialog.setCanceledOnTouchOutside(true);
        }
        // A null listener is passed through too, leaving no cancel callback.
        dialog.setOnCancelListener(p.onCancelListener);
        return dialog;
    }

    /**
     * Builds and shows the dialog in one call; like any Dialog.show, it belongs on the main
     * thread.
     */
    public AlertDialog2 show() {
        AlertDialog2 dialog = create();
        dialog.show();
        return dialog;
    }

    /**
     * Same as show.
     */
    public AlertDialog2 mostrar() {
        return show();
    }
}
