/*
 * Two small static helpers with no shared state.
 */
package util;

/** Argument checks and the domain part of an e-mail style user name. */
public final class CardValidator {

    private CardValidator() {
    }

    /** The text after the first '@' ("" when there is none). */
    public static String extrairDominio(String usuario) {
        int arroba = usuario.indexOf('@');
        return arroba < 0 ? "" : usuario.substring(arroba + 1);
    }

    /** Returns the value; a null one throws NullPointerException with the message. */
    public static <T> T verificarNaoNulo(T valor, String mensagem) {
        if (valor == null) {
            throw new NullPointerException(mensagem);
        }
        // Returning the value lets a check sit inside an assignment.
        return valor;
    }
}
