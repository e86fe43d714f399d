/*
 * Builds the account-creation request: a POST to /api/v1/clientes whose body holds the public
 * fields under a cliente object. The caller must set those fields before the request runs.
 * processar reads the reply, keeps the session string as both sessao and token, and turns the
 * cliente object into a ClienteFidelidade.
 */
package h4;

import android.content.Context;

import app.model.ClienteFidelidade;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the customer's account: with a password, a Facebook id or the parking partner's
 * identity. On success the result is the new customer and sessao/token hold its session; a
 * refused field comes back in campoErro.
 */
public class ConexaoTask extends ConexaoRequestBase {

    public String cpf;
    public String nome;
    public String email;
    public String sexo;
    public String dataNascimento;
    public String identificador;
    public String ddd;
    public String telefone;
    public String cep;
    public String facebookId;
    public String neposId;
    public String neposToken;
    public String neposChave;
    public String senha;

    public ConexaoTask(Context context, ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/api/v1/clientes";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        // org.json drops a key when put receives null, so fields left unset are not sent at all.
        JSONObject cliente = new JSONObject();
        cliente.put("cpf", cpf);
        cliente.put("nome", nome);
        cliente.put("email", email);
        cliente.put("sexo", sexo);
        cliente.put("data_nascimento", dataNascimento);
        cliente.put("identificador", identificador);
        cliente.put("ddd", ddd);
        cliente.put("telefone", telefone);
        cliente.put("cep", cep);
        cliente.put("facebook_id", facebookId);
        cliente.put("senha", senha);
        // The partner identity is sent only when neposId is set. Inside it, the token and chave
        // keys are dropped the same way when they are null.
        if (neposId != null) {
            cliente.put("identidade_nepos", new JSONObject().put("codigo", neposId).put("token", neposToken).put("chave", neposChave));
        }
        return new JSONObject().put("cliente", cliente);
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // getString throws JSONException when sessao is missing, so a reply without it fails
        // before the customer is parsed.
        sessao = json.getString("sessao");
        token = sessao;
        return new ClienteFidelidade(json.getJSONObject("cliente"));
    }
}
