/*
 * Forwards both constructors to ConnectionTaskResult; the three-argument one also passes on a type
 * code.
 */
package conexoes;

/** The base every request with its own path extends. */
public class ConexaoRequestBase extends ConnectionTaskResult {

    public ConexaoRequestBase(ConnectionListener listener, String sessao, int tipo) {
        super(listener, sessao, tipo);
    }

    public ConexaoRequestBase(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }
}
