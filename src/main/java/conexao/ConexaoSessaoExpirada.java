/*
 * Hands listener and session unchanged to ConexaoRequestBase; it adds nothing, so subclasses
 * define the request itself.
 */
package conexao;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

/** A request that renews an expired session; the receipts list starts over when one ends. */
public abstract class ConexaoSessaoExpirada extends ConexaoRequestBase {

    protected ConexaoSessaoExpirada(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }
}
