/*
 * Sends to a caller-given address instead of the base url. It overrides url() to join endereco
 * with a query string built from the map.
 */
package conexao;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import java.util.Map;

/** A GET to a full address (the promotions service), with the parameters as the query string. */
public class HttpRequestTask extends ConexaoRequestBase {

    public final String endereco;
    public final Map<String, String> parametros;

    public HttpRequestTask(ConnectionListener listener, String sessao, String endereco, Map<String, String> parametros) {
        super(listener, sessao);
        this.endereco = endereco;
        this.parametros = parametros;
    }

    @Override
    protected String caminho() {
        // Writes "?" before the first pair and "&" before each later one, in the map's iteration
        // order. For example, {a=1, b=x y} gives "?a=1&b=x+y". An empty map gives "", leaving the
        // bare address; parametros must not be null.
        StringBuilder consulta = new StringBuilder();
        for (Map.Entry<String, String> parametro : parametros.entrySet()) {
            consulta.append(consulta.length() == 0 ? "?" : "&")
                    .append(codificar(parametro.getKey())).append('=').append(codificar(parametro.getValue()));
        }
        return consulta.toString();
    }

    @Override
    protected String url() {
        return endereco + caminho();
    }
}
