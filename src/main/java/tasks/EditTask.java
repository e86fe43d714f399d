/*
 * Task whose fetch PUTs the user's editable data with the signed-in token and returns a
 * CadastroResponse built from the answer's "usuario" object. The constructor stores its fifteen
 * values in dados in parameter order. fetch pairs dados[i] with CHAVES[i]; for example, index 3
 * sends dataNascimento as "data_nascimento".
 */
package tasks;

import android.content.Context;

import modelo.CadastroResponse;

import org.json.JSONObject;

/**
 * Updates the signed-in user: PUT "/bepromos/usuario". The answer is the updated user
 * (CadastroResponse).
 */
public final class EditTask extends TaskResult {

    /**
     * Must keep the same length and order as the dados array the constructor builds. If they drift
     * apart, values land under the wrong key; a longer CHAVES throws
     * ArrayIndexOutOfBoundsException, and a shorter one drops the trailing values.
     */
    private static final String[] CHAVES = {"nome", "email", "sexo", "data_nascimento", "ddd", "telefone",
            "tipo_logradouro", "logradouro", "numero", "complemento", "bairro", "cidade", "estado", "cep", "rg"};
    private final String[] dados;

    public EditTask(Context context, PromocoesListener listener, String nome, String email, String sexo,
            String dataNascimento, String ddd, String telefone, String tipoLogradouro, String logradouro, String numero,
            String complemento, String bairro, String cidade, String estado, String cep, String rg) {
        super(context, listener);
        dados = new String[] {nome, email, sexo, dataNascimento, ddd, telefone, tipoLogradouro, logradouro, numero,
                complemento, bairro, cidade, estado, cep, rg};
    }

    @Override
    public Object fetch() throws Exception {
        JSONObject corpo = new JSONObject();
        for (int i = 0; i < CHAVES.length; i++) {
            // A null value removes the key, so a field passed as null rather than "" is left out
            // of the PUT.
            corpo.put(CHAVES[i], dados[i]);
        }
        return new CadastroResponse(new JSONObject(requisitar("PUT", "usuario",
                CadastroResponse.getInstance(context).getToken(), corpo)).getJSONObject("usuario"));
    }
}
