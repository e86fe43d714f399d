/*
 * One class serves two POST endpoints. The constructor chosen fixes aproximacao, and that flag
 * then picks the path, the body and the reply parsing together, so the three always agree. The
 * two-argument form is the guest sign-up and the three-argument form is the proximity call.
 * gcmToken is read only on the proximity call.
 */
package conexao;

import app.model.ClienteFidelidade;
import app.model.ItemDetail;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two uses: with the session only, the customer joins the loyalty program as a guest (result:
 * the ClienteFidelidade); with a push token too, the app tells the server it is near the mall
 * (result: the ItemDetail to notify, or null when there is nothing to show).
 */
public class ConexaoRequest extends ConexaoRequestBase {

    public final String gcmToken;
    /** True for the proximity call, whose token may still be missing on the device. */
    public final boolean aproximacao;

    public ConexaoRequest(ConnectionListener listener, String sessao) {
        super(listener, sessao);
        this.gcmToken = null;
        this.aproximacao = false;
    }

    public ConexaoRequest(ConnectionListener listener, String gcmToken, String sessao) {
        super(listener, sessao);
        this.gcmToken = gcmToken;
        this.aproximacao = true;
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return aproximacao ? "/api/v1/aproximacao" : "/api/v1/fidelidade/participar";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        JSONObject corpo = new JSONObject();
        if (!aproximacao) {
            corpo.put("tipo", "convidado");
        } else {
            // org.json's put removes the key when given null, so a null token sends only
            // "plataforma".
            corpo.put("gcm_token", gcmToken);
            corpo.put("plataforma", "android");
        }
        return corpo;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        if (!aproximacao) {
            // getJSONObject throws JSONException when "cliente" is missing or is not an object, so
            // the guest call never yields a null result.
            return new ClienteFidelidade(json.getJSONObject("cliente"));
        }
        // A missing or non-object "item" returns null as an ordinary result, not as an error.
        JSONObject item = json.optJSONObject("item");
        return item == null ? null : new ItemDetail(item);
    }
}
