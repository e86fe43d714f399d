/*
 * Task whose fetch builds the sign-up body from the six constructor fields and POSTs it with no
 * token. It returns a CadastroResponse built from the answer's "usuario" object. Android's
 * JSONObject.put removes a key whose value is null, so a null field is left out of the body rather
 * than sent as null.
 */
package tasks;

import android.content.Context;

import modelo.CadastroResponse;

import org.json.JSONObject;

/**
 * Creates the user of a new CPF: POST "/bepromos/usuarios". The answer is the user
 * (CadastroResponse with the session token).
 */
public final class CadastroTask extends TaskResult {

    public final String cpf;
    public final String nome;
    public final String email;
    public final String sexo;
    public final String dataNascimento;
    public final String tokenPush;

    public CadastroTask(Context context, PromocoesListener listener, String cpf, String nome, String email,
            String sexo, String dataNascimento, String tokenPush) {
        super(context, listener);
        this.cpf = cpf;
        this.nome = nome;
        this.email = email;
        this.sexo = sexo;
        this.dataNascimento = dataNascimento;
        this.tokenPush = tokenPush;
    }

    @Override
    public Object fetch() throws Exception {
        JSONObject corpo = new JSONObject();
        corpo.put("cpf", cpf);
        corpo.put("nome", nome);
        corpo.put("email", email);
        corpo.put("sexo", sexo);
        corpo.put("data_nascimento", dataNascimento);
        corpo.put("token_push", tokenPush);
        // An answer without a "usuario" object throws JSONException out of fetch.
        return new CadastroResponse(new JSONObject(requisitar("POST", "usuarios",
                null, corpo)).getJSONObject("usuario"));
    }
}
