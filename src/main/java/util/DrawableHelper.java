/*
 * Hands the error to the callback instead of throwing: the message is wrapped in
 * IllegalArgumentException and passed to onError.
 */
package util;

import br.com.ralratro.mbframeworkestacionamento.Callback;

/** Reports a start-up failure of the parking framework to its caller. */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    public static void notificarErro(String mensagem, Callback callback) {
        callback.onError(new IllegalArgumentException(mensagem));
    }
}
