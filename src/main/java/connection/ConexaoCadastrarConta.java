/*
 * Resends the caller's JSON text with gcm_token added, then adopts the reply's session the way the
 * sign-in requests do and returns the saved customer. gcmToken is a public mutable field and must
 * be set before corpo runs.
 */
package connection;

import android.content.Context;

import app.model.ClienteFidelidade;
import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completes the account of a customer who signed in without all required data: POST
 * "/api/v1/clientes/completar" with the sign-in answer ({"cliente", "sessao"}) holding the data
 * filled in. The answer {"cliente", "sessao"} gives the saved customer and the session; 409 means
 * the CPF belongs to another account.
 */
public final class ConexaoCadastrarConta extends ConexaoRequestBase {

    public final String dadosJson;
    public String gcmToken;

    public ConexaoCadastrarConta(Context context, ConnectionListener listener, String sessao, String dadosJson) {
        super(listener, sessao);
        this.dadosJson = dadosJson;
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/api/v1/clientes/completar";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        // dadosJson is parsed anew on each call and never changed. A malformed string throws
        // JSONException here.
        JSONObject json = new JSONObject(dadosJson);
        // A null gcmToken removes the key instead of sending a null value.
        json.put("gcm_token", gcmToken);
        return json;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // Keeps the old token when the reply has no "sessao", and sessao is then set to match it.
        // Both are updated before getJSONObject, so they survive a missing "cliente".
        token = json.optString("sessao", token);
        sessao = token;
        return new ClienteFidelidade(json.getJSONObject("cliente"));
    }
}
