/*
 * Takes a type code through the three-argument base constructor. For type 6 only, it turns the
 * request into a POST to the loyalty sign-up path; every other code keeps whatever method and path
 * the superclass gives.
 */
package conexao;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

/**
 * The request of a type code (see ConnectionTask). Type 6 here is the customer joining the loyalty
 * programme (LoginFidelidadeActivity's Participar): POST "/api/v1/fidelidade/participar", whose
 * answer is the loyalty customer as type 6's.
 */
public class ConexaoRequestPorTipo extends ConexaoRequestBase {

    public ConexaoRequestPorTipo(ConnectionListener listener, String sessao, int tipo) {
        super(listener, sessao, tipo);
    }

    @Override
    protected String metodo() {
        return tipo == 6 ? "POST" : super.metodo();
    }

    @Override
    protected String caminho() {
        return tipo == 6 ? "/api/v1/fidelidade/participar" : super.caminho();
    }
}
