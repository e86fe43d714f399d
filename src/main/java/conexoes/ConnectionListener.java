/*
 * Dispatches each callback by the runtime type of its argument. The ConexaoResultado overloads
 * narrow to Resultado, the Resultado overloads narrow to ConnectionTask, and the empty
 * ConnectionTask defaults end the chain.
 */
package conexoes;

/**
 * Receives the end of a request on the main thread. A request calls the ConexaoResultado
 * overloads; each default passes the request on to the narrower type, so an implementer only
 * overrides the overload it declares.
 */
public interface ConnectionListener {

    /**
     * A result that is not a Resultado stops here and is dropped, unless the implementer overrides
     * this overload.
     */
    default void conexaoRetornouComSucesso(ConexaoResultado resultado) {
        if (resultado instanceof Resultado) {
            conexaoRetornouComSucesso((Resultado) resultado);
        }
    }

    default void conexaoRetornouComErro(ConexaoResultado resultado) {
        if (resultado instanceof Resultado) {
            conexaoRetornouComErro((Resultado) resultado);
        }
    }

    /**
     * A Resultado that is not a ConnectionTask is dropped at this step in the same way.
     */
    default void conexaoRetornouComSucesso(Resultado resultado) {
        if (resultado instanceof ConnectionTask) {
            conexaoRetornouComSucesso((ConnectionTask) resultado);
        }
    }

    default void conexaoRetornouComErro(Resultado resultado) {
        if (resultado instanceof ConnectionTask) {
            conexaoRetornouComErro((ConnectionTask) resultado);
        }
    }

    /**
     * Left empty, so a listener that overrides only success stays silent on errors, and the other
     * way round.
     */
    default void conexaoRetornouComSucesso(ConnectionTask task) {
    }

    default void conexaoRetornouComErro(ConnectionTask task) {
    }
}
