/*
 * Adds no behavior of its own: it fixes the type at 6 and passes the listener and the session to
 * ConnectionTask.
 */
package conexao;

import conexoes.ConnectionListener;
import conexoes.ConnectionTask;

/** Reloads the loyalty customer of the session from the server (type 6). */
public class ConexaoAtualizarCliente extends ConnectionTask {

    public ConexaoAtualizarCliente(ConnectionListener listener, String sessao) {
        super(listener, sessao, 6);
    }
}
