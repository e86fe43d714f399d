/*
 * Variant of the order validation lookup used from the extract screen. It shares the parent's
 * path, headers, key and response filtering, but parses any reply straight into a
 * ParkingValidation without the parent's status checks. Statuses that would make the parent throw
 * therefore come back as normal results.
 */
package parking.api;


import br.com.ralratro.mbframeworkestacionamento.ExtratoNeposActivity;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.ParkingValidation;

public final class OrderExtractRequest extends OrderValidationRequest {

    public OrderExtractRequest(ExtratoNeposActivity context, RequestListener listener, String mediaId) {
        super(context, listener, mediaId);
    }

    @Override
    public final Object parseResponse(String data) throws JSONException {
        JSONObject resp = new JSONObject(data);
        return new ParkingValidation(resp);
    }

    @Override
    public final HttpEntity getBody() throws UnsupportedEncodingException {
        JSONObject json = new JSONObject();
        return new StringEntity(json.toString(), "UTF-8");
    }

    @Override
    public final String filterDetails() {
        return getPath();
    }
}
