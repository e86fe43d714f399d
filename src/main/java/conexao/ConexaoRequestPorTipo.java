package conexao;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

/** The request of a type code (see ConnectionTask). */
public class ConexaoRequestPorTipo extends ConexaoRequestBase {

    public ConexaoRequestPorTipo(ConnectionListener listener, String sessao, int tipo) {
        super(listener, sessao, tipo);
    }
}
