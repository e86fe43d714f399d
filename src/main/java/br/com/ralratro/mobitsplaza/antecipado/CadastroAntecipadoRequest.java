/*
 * Describes the call to ConexaoRequestBase through method, path and body, and turns the JSON
 * answer into the page address handed back as the task's result.
 */
package br.com.ralratro.mobitsplaza.antecipado;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the signed-in customer ahead at the partner (POST "/api/v1/integracao/cadastro_antecipado"
 * with the app's partner credentials; tipo 1 a promotion, tipo 2 the loyalty receipts). The answer
 * {"url"} is the partner's page for this customer.
 */
public class CadastroAntecipadoRequest extends ConexaoRequestBase {

    public final int tipoIntegracao;
    public final String appId;
    public final String appSecret;
    /** The promotion (tipo 1), or 0. */
    public final int promocaoId;

    /**
     * sessao goes to the base class with the listener; the other values only feed corpo.
     */
    public CadastroAntecipadoRequest(ConnectionListener listener, String sessao, int tipoIntegracao,
            String appId, String appSecret, int promocaoId) {
        super(listener, sessao);
        this.tipoIntegracao = tipoIntegracao;
        this.appId = appId;
        this.appSecret = appSecret;
        this.promocaoId = promocaoId;
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/api/v1/integracao/cadastro_antecipado";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("tipo", tipoIntegracao);
        json.put("app_id", appId);
        json.put("app_secret", appSecret);
        // promocao_id is left out when promocaoId is 0, so a tipo 2 request sends only tipo,
        // app_id and app_secret.
        if (promocaoId != 0) {
            json.put("promocao_id", promocaoId);
        }
        return json;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // getString throws a JSONException when the answer has no url key.
        return json.getString("url");
    }
}
