/*
 * Abstract layer between ConexaoResultado and ConnectionTask, the step the listener's default
 * overloads narrow through.
 */
package conexoes;

public abstract class Resultado extends ConexaoResultado {

    protected Resultado(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }
}
