/*
 * Passes listener and session straight to ConexaoRequestBase and adds no behaviour of its own;
 * subclasses supply the actual request.
 */
package conexao;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

/** A request that reloads data; the receipts list starts over when one ends. */
public abstract class ConexaoRecarregar extends ConexaoRequestBase {

    protected ConexaoRecarregar(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }
}
