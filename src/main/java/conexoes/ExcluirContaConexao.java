/*
 * Only a constructor, which passes code 4 up to the base class; that class's handling of the code
 * decides the request.
 */
package conexoes;

/**
 * Deletes the customer's account: type code 4 of the by-type request (DELETE
 * "/api/v1/clientes/conta").
 */
public class ExcluirContaConexao extends ConexaoRequestBase {

    public ExcluirContaConexao(ConnectionListener listener, String sessao) {
        super(listener, sessao, 4);
    }
}
