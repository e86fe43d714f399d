/*
 * Fetches the loyalty settings and returns a map that always holds both keys, with null for any
 * value the server leaves out.
 */
package conexao;

import app.model.AlertMessage;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the loyalty program's settings: "aviso" (an AlertMessage, or null when there is no notice)
 * and "leitor_mobile" (the receipt reader's key).
 */
public class ConexaoConfiguracoesFidelidade extends ConexaoRequestBase {

    public ConexaoConfiguracoesFidelidade(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String caminho() {
        return "/api/v1/fidelidade/configuracoes";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        HashMap<String, Object> configuracoes = new HashMap<String, Object>();
        // optJSONObject gives null for a missing key, a JSON null or a value that is not an
        // object.
        JSONObject aviso = json.optJSONObject("aviso");
        configuracoes.put("aviso", aviso == null ? null : new AlertMessage(aviso));
        // isNull covers both a missing key and JSON null; any other value comes back as text, so a
        // number 5 becomes "5".
        configuracoes.put("leitor_mobile", json.isNull("leitor_mobile") ? null : json.optString("leitor_mobile"));
        return configuracoes;
    }
}
