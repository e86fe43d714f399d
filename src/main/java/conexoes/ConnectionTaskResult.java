/*
 * Adds nothing to ConnectionTask: both constructors pass straight through, so the same tipo codes,
 * paths and parsers apply.
 */
package conexoes;

public class ConnectionTaskResult extends ConnectionTask {

    public ConnectionTaskResult(ConnectionListener listener, String sessao, int tipo) {
        super(listener, sessao, tipo);
    }

    public ConnectionTaskResult(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }
}
