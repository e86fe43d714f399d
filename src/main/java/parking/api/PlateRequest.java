/*
 * Ticket lookup by licence plate rather than by ticket number. It reuses TicketRequest's fields,
 * parsing and error mapping, and changes only the body, the path and its own response filtering.
 * The POST body carries the plate instead of numeroTicket and goes to '/2/placa', with the api key
 * read when the request was built.
 */
package parking.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.ParkingTicket2;
import app.model2.PixResponse;

public final class PlateRequest extends TicketRequest {

    @Override
    public final Map getHeaders() {
        Map headers = new HashMap();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public final String getMethod() {
        return "POST";
    }

    @Override
    public final HttpEntity getBody() throws JSONException, UnsupportedEncodingException {
        JSONObject json = new JSONObject();
        json.put("idGaragem", garageId);

        ParkingTicket2 t = super.ticketData;
        // Without a promotion the key is still sent, with a JSON null value.
        if (t.getPromotion() != null)
            json.put("idPromocao", t.getPromotion().getSystemId());
        else
            json.put("idPromocao", JSONObject.NULL);

        JSONArray promTypes = new JSONArray();
        promTypes.put("SIMPLE");
        promTypes.put("CUPOM");
        json.put("tiposPromocao", promTypes);

        JSONArray notas = new JSONArray();
        if (t.getNotas() != null) {
            for (PixResponse nota : t.getNotas()) {
                // Only each note's QR code text is sent, and a null note list gives an empty
                // array.
                notas.put(nota.getQrCode());
            }
        }
        json.put("notas", notas);
        json.put("udid", super.udid);
        json.put("placa", t.getPlate());

        // org.json writes '/' as '\/', so the replace puts plain slashes back, e.g. in QR code
        // text, before the body is encoded as UTF-8.
        return new StringEntity(json.toString().replace("\\/", "/"), "UTF-8");
    }

    @Override
    public final String sanitizeResponse() {
        String resp = super.sanitizeResponse();
        JSONObject json;

        try {
            //Removendo campos sensiveis
            json = new JSONObject(resp);
            // This works on the text the parent has already filtered, and a reply that is not a
            // JSON object gives an empty string.
            json.remove("placa");
            json.remove("cartaoMascarado");
        } catch (Exception e) {
            json = null;
        }

        return json != null ? json.toString() : "";
    }

    @Override
    public final String getPath() {
        StringBuffer sb = new StringBuffer("/2/placa");
        sb.append("?apiKey=").append(super.apiKey);
        return sb.toString();
    }

    public PlateRequest(Context context, RequestListener listener, ParkingTicket2 ticketData, String udid) {
        super(context, listener, ticketData, udid);
    }
}
