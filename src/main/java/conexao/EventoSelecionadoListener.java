/*
 * Fixes the type code at 6 and leaves the request itself to ConnectionTask.
 */
package conexao;

import conexoes.ConnectionListener;
import conexoes.ConnectionTask;

/** The home screen's request for the loyalty customer of the session (type 6). */
public class EventoSelecionadoListener extends ConnectionTask {

    public EventoSelecionadoListener(ConnectionListener listener, String sessao) {
        super(listener, sessao, 6);
    }
}
