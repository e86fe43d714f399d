/*
 * Task whose fetch GETs the address for cep with no token and copies five fields of the answer
 * into a new HashMap. Every key is always present, because a field missing from the answer becomes
 * empty text. cep goes into the path exactly as given, with no trimming or encoding.
 */
package tasks;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Looks up an address by CEP: GET "/bepromos/cep/{cep}". The result is a HashMap with
 * "tipo_logradouro", "logradouro", "bairro", "cidade" and "estado".
 */
public final class CepTask extends TaskResult {

    public final String cep;

    public CepTask(Context context, PromocoesListener listener, String cep) {
        super(context, listener);
        this.cep = cep;
    }

    @Override
    public Object fetch() throws Exception {
        JSONObject json = new JSONObject(requisitar("GET", "cep/" + cep, null, null));
        HashMap<String, String> endereco = new HashMap<String, String>();
        for (String chave : new String[] {"tipo_logradouro", "logradouro", "bairro", "cidade", "estado"}) {
            endereco.put(chave, json.optString(chave, ""));
        }
        return endereco;
    }
}
