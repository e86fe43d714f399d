/*
 * Sends the account edit as a PUT to /api/v1/clientes/atual. The caller fills the public fields,
 * corpo wraps them in a cliente object, and processar turns the reply's cliente object into a
 * ClienteFidelidade. Unlike ConexaoTask, it leaves the session values untouched.
 */
package h4;

import android.content.Context;

import app.model.ClienteFidelidade;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/** Saves the changes to the customer's account; the result is the customer as stored. */
public class ContaSaveTask extends ConexaoRequestBase {

    public String sexo;
    public String nome;
    public String cpf;
    public String rg;
    public String email;
    public String endereco;
    public String logradouro;
    public String numero;
    public String complemento;
    public String bairro;
    public String cidade;
    public String estado;
    public String cep;
    public String telefone;
    public String ddd;
    public String nascimento;

    public ContaSaveTask(Context context, ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String metodo() {
        return "PUT";
    }

    @Override
    protected String caminho() {
        return "/api/v1/clientes/atual";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        // A field left null is left out of the body, because org.json removes a key that is put
        // with null.
        JSONObject cliente = new JSONObject();
        cliente.put("sexo", sexo);
        cliente.put("nome", nome);
        cliente.put("cpf", cpf);
        cliente.put("rg", rg);
        cliente.put("email", email);
        cliente.put("endereco", endereco);
        cliente.put("logradouro", logradouro);
        cliente.put("numero", numero);
        cliente.put("complemento", complemento);
        cliente.put("bairro", bairro);
        cliente.put("cidade", cidade);
        cliente.put("estado", estado);
        cliente.put("cep", cep);
        cliente.put("telefone", telefone);
        cliente.put("ddd", ddd);
        // The nascimento field goes out under the key data_nascimento, the same key ConexaoTask
        // uses.
        cliente.put("data_nascimento", nascimento);
        return new JSONObject().put("cliente", cliente);
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // getJSONObject throws JSONException when the reply has no cliente object.
        return new ClienteFidelidade(json.getJSONObject("cliente"));
    }
}
