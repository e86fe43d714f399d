/*
 * Holds one dialog reference typed as Object, so readers must cast it.
 */
package dialogo;

/** Keeps the loading dialog of a screen; conteudo is the android.app.AlertDialog shown. */
public final class DialogHolder {
    public Object conteudo;
}
