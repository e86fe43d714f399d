/*
 * Validates a parking ticket by POSTing garage, promotion, notes, ticket number and device id to
 * '/2/ticket'. It either returns the server's ParkingTicket2 or throws ErroConexao with a code
 * taken from the reply. The api key and garage id are read once in the constructor, so the body
 * and path use the values current at construction. Subclasses can change the body, path, headers,
 * method and response filtering, while parsing, error mapping, key and details filtering stay
 * fixed; PlateRequest relies on this.
 */
package parking.api;

import android.content.Context;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.conexao.ErroConexao;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.ParkingTicket2;
import app.model2.PixResponse;
import app.model2.Promotion;
import storage.CartaoStorage;

public class TicketRequest extends HttpGetRequest {
    /**
     * Looked up from card storage for the given udid at construction and appended to the path as
     * the apiKey query value.
     */
    public final String apiKey;
    public final String udid;
    public final int garageId;
    /**
     * The ticket as the app knows it; it supplies the body fields and the promotion whose title
     * parseResponse keeps.
     */
    public final ParkingTicket2 ticketData;

    public TicketRequest(Context context, RequestListener listener, ParkingTicket2 ticketData, String udid) {
        super(context, listener);
        this.ticketData = ticketData;
        this.udid = udid;
        this.apiKey = CartaoStorage.getApiKey(context, udid);
        MBFrameworkEstacionamento fw = MBFrameworkEstacionamento.getInstance(context);
        this.garageId = fw.getGaragem();
    }

    @Override
    public final Object parseResponse(String data) throws ErroConexao, JSONException {
        JSONObject resp = new JSONObject(data);
        // ticketValido is required, and getBoolean throws JSONException when it is absent. When it
        // is false, the server's mensagemValidacao becomes the message with code -422; if that
        // field is missing or null, the error is built from the context and -422.
        boolean isTicketValido = resp.getBoolean("ticketValido");
        if (!isTicketValido) {
            String errMsg;
            if (!resp.isNull("mensagemValidacao")) {
                errMsg = resp.getString("mensagemValidacao");
                throw new ErroConexao(-422, errMsg);
            } else
                throw new ErroConexao(this.context, -422);
        }

        ParkingTicket2 ticket = new ParkingTicket2(resp);

        // notas is always set on the result, and it is empty when the reply has none.
        ArrayList<PixResponse> notas = new ArrayList<>();
        if (!resp.isNull("notas")) {
            JSONArray jsonNotas = resp.getJSONArray("notas");
            for (int i = 0; i < jsonNotas.length(); i++) {
                JSONObject npix = jsonNotas.getJSONObject(i);
                PixResponse p = new PixResponse(npix);
                notas.add(p);
            }
        }
        ticket.notas = notas;

        // keeps the title of the promotion already shown when the server returns the same one
        Promotion prom = ticketData.promocao;
        // Both promotions must be present; if either is missing, the server's title stays.
        if (prom != null && ticket.promocao != null)
            if (prom.systemId == ticket.promocao.systemId)
                ticket.promocao.title = prom.title;
        return ticket;
    }

    @Override
    public final void handleError(int status, String data) throws ErroConexao, JSONException {
        // The error body must be a JSON object, or JSONException is thrown instead of ErroConexao.
        JSONObject resp = new JSONObject(data);
        int errorCode = 0;
        if (!resp.isNull("errorCode")) {
            errorCode = resp.getInt("errorCode");
            // Each listed error code collapses to 1 and any other code to 0; a missing errorCode
            // also leaves 0.
            switch (errorCode) {
                case 30:
                case 27:
                case 45:
                case 37:
                case 38:
                case 33:
                case 31:
                case 28:
                case 7:
                case 39:
                    errorCode = 1;
                    break;
                default:
                    errorCode = 0;
                    break;
            }
        }

        String msg = "";
        if (!resp.isNull("mensagem"))
            msg = resp.getString("mensagem");

        // A listed code wins over the HTTP status, e.g. status 400 with errorCode 27 throws -1003
        // with the server message. Otherwise 400, 401 and 404 map to their negatives and 403 maps
        // to -422, e.g. 403 with errorCode 99 gives -422. Other statuses give -500 with the
        // generic ticket lookup message instead of the server's.
        if (errorCode > 0) {
            throw new ErroConexao(-1003, msg);
        } else {
            switch (status) {
                case 400:
                    throw new ErroConexao(-400, msg);
                case 401:
                    throw new ErroConexao(-401, msg);
                case 403:
                    throw new ErroConexao(-422, msg);
                case 404:
                    if (errorCode == 0)
                        throw new ErroConexao(-404, msg);
                default:
                    Context ctx = this.context;
                    throw new ErroConexao(-500, ctx.getString(R.string.mb_erro_conexao_consultar_ticket));
            }
        }
    }

    @Override
    public final String getKey() {
        return buildTicketKey();
    }

    @Override
    public Map getHeaders() {
        Map headers = new HashMap();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public HttpEntity getBody() throws JSONException, UnsupportedEncodingException {
        JSONObject json = new JSONObject();
        // Example body:
        // {"idGaragem":5,"idPromocao":null,"tiposPromocao":["SIMPLE","CUPOM"],"notas":[],"numeroTicket":...,"udid":...}.
        json.put("idGaragem", garageId);

        ParkingTicket2 t = ticketData;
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
            for (PixResponse p : t.getNotas()) {
                notas.put(p.getQrCode());
            }
        }
        json.put("notas", notas);

        json.put("numeroTicket", t.getTicketNumber());
        json.put("udid", udid);

        // Undoes org.json's '\/' escaping so that slashes go out unescaped.
        return new StringEntity(json.toString().replace("\\/", "/"), "UTF-8");
    }

    @Override
    public final String filterDetails() {
        // Takes the parent's details text, drops placa and returns an empty string when that text
        // is not a JSON object.
        String resp = super.filterDetails();
        JSONObject json;
        try {
            json = new JSONObject(resp);
            json.remove("placa");
        } catch (Exception e) {
            json = null;
        }
        return json != null ? json.toString() : "";
    }

    @Override
    public String sanitizeResponse() {
        String resp = super.sanitizeResponse();
        JSONObject json;
        try {
            // Drops placa and cartaoMascarado from the response text; text that is not a JSON
            // object gives an empty string.
            json = new JSONObject(resp);
            json.remove("placa");
            json.remove("cartaoMascarado");
        } catch (Exception e) {
            json = null;
        }
        return json != null ? json.toString() : "";
    }

    @Override
    public String getPath() {
        StringBuffer sb = new StringBuffer("/2/ticket");
        // E.g. key 'K' gives '/2/ticket?apiKey=K'.
        sb.append("?apiKey=").append(apiKey);
        return sb.toString();
    }
}
