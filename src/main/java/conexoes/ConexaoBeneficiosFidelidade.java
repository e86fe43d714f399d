/*
 * Fetches the tier coupons and returns a map whose two keys are always present, whatever the reply
 * leaves out.
 */
package conexoes;

import app.model.Modalidade;
import app.model.ModalidadeCliente;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the loyalty tiers with their coupons and the customer's own tier: GET
 * "/api/v1/fidelidade/cupons_modalidade". The result is a map with "cupons_modalidade" (Modalidade
 * list) and "modalidade_cliente" (ModalidadeCliente, null for a visitor).
 */
public final class ConexaoBeneficiosFidelidade extends ConexaoRequestBase {

    public ConexaoBeneficiosFidelidade(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String caminho() {
        return "/api/v1/fidelidade/cupons_modalidade";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        Map<String, Object> dados = new HashMap<String, Object>();
        // A missing array becomes an empty list, never null.
        dados.put("cupons_modalidade", lista(json.optJSONArray("cupons_modalidade"), Modalidade::new));
        JSONObject modalidadeCliente = json.optJSONObject("modalidade_cliente");
        // A "modalidade_cliente" that is missing, JSON null or not an object stores null instead
        // of failing the request.
        dados.put("modalidade_cliente", modalidadeCliente != null ? new ModalidadeCliente(modalidadeCliente) : null);
        return dados;
    }
}
