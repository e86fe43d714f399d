/*
 * Fetches the tokenized form of a card by its id with a GET to
 * '/Cartao/v1/ConsultarCartaoTokenizado/{id}'. It copies the tokenization id, number, token and
 * brand from the reply onto the request's fields. The raw reply object is also returned, so a
 * listener can read either.
 */
package parking.api;


import br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import text.TextBuilder;

public final class TokenizedCardRequest extends HttpGetRequest {
    public final String cardId;
    /**
     * These four fields stay null until parseResponse runs, and each is filled from a required
     * reply key.
     */
    public String tokenizationId;
    public String cardNumber;
    public String token;
    public String brand;

    public TokenizedCardRequest(PagarTicketNeposActivity context, RequestListener mBFrameworkListener, String cardId) {
        super(context, mBFrameworkListener);
        this.cardId = cardId;
    }

    @Override
    public final Object parseResponse(String data) throws JSONException {
        JSONObject resp = new JSONObject(data);

        // getString throws JSONException when a key is missing, so a reply without brand, for
        // example, leaves the three earlier fields set and brand null.
        this.tokenizationId = resp.getString("tokenizationId");
        this.cardNumber = resp.getString("number");
        this.token = resp.getString("token");
        this.brand = resp.getString("brand");

        return resp;
    }

    @Override
    public final String getKey() {
        return super.buildKey();
    }

    @Override
    public final Map getHeaders() {
        Map headers = new HashMap();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public final String getMethod() {
        return "GET";
    }

    @Override
    public final HttpEntity getBody() throws UnsupportedEncodingException {
        JSONObject json = new JSONObject();
        // Sends '{}' even though the method is GET.
        return new StringEntity(json.toString(), "UTF-8");
    }

    @Override
    public final String filterDetails() {
        return getPath();
    }

    @Override
    public final String getPath() {
        StringBuilder sb = TextBuilder.start("/Cartao/v1/ConsultarCartaoTokenizado/").append(cardId);
        return sb.toString();
    }
}
