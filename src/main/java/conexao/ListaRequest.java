/*
 * Passes the caller's type code, with listener and session, unchanged to ConnectionTask.
 */
package conexao;

import conexoes.ConnectionListener;
import conexoes.ConnectionTask;

/** A list by type code: 2 shows, 3 events (see ConnectionTask). */
public class ListaRequest extends ConnectionTask {

    public ListaRequest(ConnectionListener listener, String sessao, int tipo) {
        super(listener, sessao, tipo);
    }
}
