/*
 * A mutable holder; dialogo is null until a screen stores one.
 */
package ui;

import android.app.Dialog;

/**
 * Holds the alert dialog a screen is showing, so it can be closed when the screen goes away.
 */
public final class DialogoWrapper {
    public Dialog dialogo;
}
