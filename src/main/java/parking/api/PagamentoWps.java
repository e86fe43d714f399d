/*
 * Builds and sends a ticket payment. The constructor captures the api key stored for the udid and
 * the current garage id. getBody writes the common fields and then calls preencher, so subclasses
 * can add fields. parseResponse gives the paid ticket unless a subclass overrides it. On refusal,
 * handleError records errorCode before the general mapping. The reports get a stripped reply and
 * the path instead of the body.
 */
package parking.api;

import android.content.Context;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.conexao.ErroConexao;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.ParkingTicket2;
import storage.CartaoStorage;

/**
 * A payment of a WPS ticket: POST "/2/pagamento?apiKey=K" on the WPS gateway. The subclasses add
 * the means of payment to the body. A refusal carries "errorCode" (kept in codigoRetorno; 49 means
 * the payment may have gone through and is checked again) and "mensagem".
 */
public abstract class PagamentoWps extends HttpGetRequest {

    public final ParkingTicket2 ticket;
    public final String udid;
    public final String apiKey;
    public final int garageId;
    /**
     * Sent as it stands, "" by default; set it before the request runs.
     */
    public String documento = "";
    /**
     * Stays 0 until a refusal; read it in onError.
     */
    public int codigoRetorno;

    public PagamentoWps(Context context, RequestListener listener, ParkingTicket2 ticket, String udid) {
        super(context, listener);
        this.ticket = ticket;
        this.udid = udid;
        // Read once when the request is built, so a key stored later is not seen by this request.
        this.apiKey = CartaoStorage.getApiKey(context, udid);
        this.garageId = MBFrameworkEstacionamento.getInstance(context).getGaragem();
    }

    /** The means of payment: "cartao", "cartao_salvo", "pix" or "sem_cartao". */
    protected abstract String tipoPagamento();

    /** Puts the fields of the means of payment in the body. */
    protected void preencher(JSONObject json) throws JSONException {
    }

    @Override
    public String getKey() {
        return buildTicketKey();
    }

    @Override
    public String getPath() {
        return "/2/pagamento?apiKey=" + apiKey;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public HttpEntity getBody() throws JSONException, UnsupportedEncodingException {
        JSONObject json = new JSONObject();
        json.put("idGaragem", garageId);
        json.put("numeroTicket", ticket.numeroTicket);
        json.put("udid", udid);
        json.put("valor", ticket.valorTotal);
        // Without a promotion the key is sent as an explicit JSON null; the cast makes both
        // branches resolve to put(String, Object).
        json.put("idPromocao", ticket.promocao != null ? (Object) ticket.promocao.systemId : JSONObject.NULL);
        json.put("tipoPagamento", tipoPagamento());
        json.put("documento", documento);
        // Runs last, so a field a subclass puts under a common name replaces the common value.
        preencher(json);
        return new StringEntity(json.toString(), "UTF-8");
    }

    @Override
    public Object parseResponse(String data) throws Exception {
        return new ParkingTicket2(new JSONObject(data));
    }

    @Override
    public void handleError(int status, String data) throws ErroConexao, JSONException {
        try {
            // optInt gives 0 when errorCode is missing or not a number, and a reply that is not
            // JSON also gives 0.
            codigoRetorno = new JSONObject(data).optInt("errorCode", 0);
        } catch (JSONException e) {
            codigoRetorno = 0;
        }
        // Still throws the mapped ErroConexao, so onError has both erro and codigoRetorno.
        super.handleError(status, data);
    }

    @Override
    public String sanitizeResponse() {
        try {
            // A reply that cannot be parsed is reported as "" rather than as raw text.
            JSONObject json = new JSONObject(respostaBruta);
            json.remove("placa");
            json.remove("cartaoMascarado");
            json.remove("cartaoCriptografado");
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String filterDetails() {
        // The report carries the path in place of the body, so the card fields that preencher adds
        // stay out of it.
        return getPath();
    }
}
