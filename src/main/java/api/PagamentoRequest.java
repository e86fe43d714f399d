/*
 * Holds the fields of a LINKC card payment, which the caller fills before the request runs, and
 * turns them into the JSON POST body. The reply becomes a ParkingTicket.
 */
package api;

import android.app.Application;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.ParkingTicket;
import parking.api.AuthenticatedRequest;
import parking.api.RequestListener;

/**
 * Pays a LINKC stay: POST "/permanencias/{ticketId}/pagamentos" on the LINKC gateway, either with a
 * typed card or with the encrypted card saved earlier. The reply is the paid ParkingTicket (with
 * the encrypted card when saveCard was asked).
 */
public final class PagamentoRequest extends AuthenticatedRequest {

    /**
     * Unlike the other fields, this has no default. It must be set before the request runs, or the
     * path carries the text null.
     */
    public String ticketId;
    /**
     * The empty defaults keep every key present in the body, whether the payment uses the typed
     * card or the saved card.
     */
    public String cardNumber = "";
    public String holderName = "";
    public String expiry = "";
    public String securityCode = "";
    public String brand = "";
    public boolean saveCard;
    public String document = "";
    public String clientCode = "";
    public String encryptedCard = "";

    public PagamentoRequest(Application context, RequestListener listener) {
        super(context, listener);
    }

    @Override
    public String getPath() {
        return "/permanencias/" + ticketId + "/pagamentos";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public HttpEntity getBody() throws JSONException, UnsupportedEncodingException {
        JSONObject json = new JSONObject();
        json.put("numero_cartao", cardNumber);
        json.put("cartao_criptografado", encryptedCard);
        json.put("portador", holderName);
        json.put("validade", expiry);
        json.put("codigo_seguranca", securityCode);
        json.put("bandeira", brand);
        json.put("salvar_cartao", saveCard);
        json.put("documento", document);
        json.put("codigo_cliente", clientCode);
        // The body is sent as a UTF-8 string entity, so holder names with accents keep their
        // characters.
        return new StringEntity(json.toString(), "UTF-8");
    }

    @Override
    public Object parseResponse(String data) throws Exception {
        return new ParkingTicket(new JSONObject(data));
    }

    @Override
    public String filterDetails() {
        // Reports only the path, which holds the ticket id but none of the card fields from the
        // body.
        return getPath();
    }
}
