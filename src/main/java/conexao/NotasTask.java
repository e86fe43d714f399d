/*
 * Fetches the loyalty receipts and turns each "notas" element into a Nota, keeping the reply's
 * order; when the array is missing the result is an empty list.
 */
package conexao;

import app.model.Nota;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/** The receipts the customer sent to the loyalty program. */
public class NotasTask extends ConexaoRequestBase {

    public NotasTask(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String caminho() {
        return "/api/v1/fidelidade/notas";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return lista(json.optJSONArray("notas"), Nota::new);
    }
}
