/*
 * Builds the JSON call that pays for a parking ticket and reads the answer back into public
 * fields. The caller sets garageId, ticketCodigo, amount, token and, if wanted, document before
 * the request runs. getBody turns these into a UTF-8 JSON body. On success parseResponse stores
 * the returned identifier in identificacao; on a refusal handleError stores the error code in
 * codigoErro and then hands the status on to the superclass. filterDetails gives the superclass's
 * details with the card token removed.
 */
package api;

import android.content.Context;

import br.com.ralratro.mbframeworkestacionamento.conexao.ErroConexao;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import parking.api.HttpGetRequest;
import parking.api.RequestListener;

/**
 * Pays a NEPOS stay with the tokenized card: POST "/Pagamento/v1/PagarEstadia" on the NEPOS
 * gateway. The reply gives the payment's "identificacao"; a refusal gives "codigoErro" and
 * "mensagem".
 */
public final class PaymentRequest extends HttpGetRequest {

    public String garageId;
    public String ticketCodigo;
    public String amount;
    public String token;
    /**
     * Starts empty rather than null, so "documento" is sent as an empty string when no document is
     * set.
     */
    public String document = "";
    public String identificacao;
    /**
     * Stays 0 when the error body has no "codigoErro" or is not JSON.
     */
    public int codigoErro;

    public PaymentRequest(Context context, RequestListener listener) {
        super(context, listener);
    }

    @Override
    public String getKey() {
        return buildKey();
    }

    @Override
    public String getPath() {
        return "/Pagamento/v1/PagarEstadia";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public HttpEntity getBody() throws JSONException, UnsupportedEncodingException {
        JSONObject json = new JSONObject();
        // A field left null is dropped from the body, because JSONObject.put removes a key whose
        // value is null.
        json.put("idEstacionamento", garageId);
        json.put("codigoTicket", ticketCodigo);
        json.put("valor", amount);
        json.put("tokenCartao", token);
        json.put("documento", document);
        // The body is encoded as UTF-8; this StringEntity constructor is why
        // UnsupportedEncodingException is declared.
        return new StringEntity(json.toString(), "UTF-8");
    }

    @Override
    public Object parseResponse(String data) throws Exception {
        JSONObject json = new JSONObject(data);
        // getString throws when "identificacao" is missing, so a reply without it fails to parse
        // instead of leaving identificacao null.
        identificacao = json.getString("identificacao");
        return json;
    }

    @Override
    public void handleError(int status, String data) throws ErroConexao, JSONException {
        // The parse failure is caught here so that a non-JSON error body still reaches the
        // superclass below, with codigoErro set to 0.
        try {
            codigoErro = new JSONObject(data).optInt("codigoErro", 0);
        } catch (JSONException e) {
            codigoErro = 0;
        }
        // Runs after codigoErro is set, so whatever the superclass does with the error can already
        // read the code.
        super.handleError(status, data);
    }

    @Override
    public String filterDetails() {
        try {
            // Text that is not JSON gives an empty string, so unparsed details holding the token
            // are never returned.
            JSONObject json = new JSONObject(super.filterDetails());
            json.remove("tokenCartao");
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
