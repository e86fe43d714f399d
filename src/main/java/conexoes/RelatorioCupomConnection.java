/*
 * POSTs to a path built from the coupon id and overrides no parser, so the result comes from the
 * base class's processar.
 */
package conexoes;

/**
 * Counts one view of a coupon: POST "/api/v1/cupons/{id}/visualizacoes".
 */
public final class RelatorioCupomConnection extends ConexaoRequestBase {

    public final int cupomId;

    public RelatorioCupomConnection(ConnectionListener listener, String sessao, int cupomId) {
        super(listener, sessao);
        this.cupomId = cupomId;
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        // Example: cupomId 42 gives "/api/v1/cupons/42/visualizacoes". An int needs no encoding.
        return "/api/v1/cupons/" + cupomId + "/visualizacoes";
    }
}
