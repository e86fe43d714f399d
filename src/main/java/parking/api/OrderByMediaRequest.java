/*
 * Looks up a validation order by media id for the current parking lot with a GET whose path
 * carries both ids, and parses the reply into a ParkingValidation. It also keeps the reply's
 * integration identifier on the request object for callers to read afterwards. The parking id is
 * read from the framework singleton once, at construction, so a later change of garage does not
 * affect a request already built. Response text passed through sanitizeResponse loses the payer
 * document, card brand, authorization code and receipt numbers.
 */
package parking.api;

import android.content.Context;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.ParkingValidation;

public final class OrderByMediaRequest extends HttpGetRequest {
    public final String mediaId;
    /**
     * Filled only by parseResponse, and only when the reply has a non-null
     * identificacaoIntegracao; otherwise it stays null.
     */
    public String identificationIntegration;
    public final String parkingId;

    public OrderByMediaRequest(Context context, RequestListener listener, String mediaId) {
        super(context, listener);
        this.mediaId = mediaId;
        MBFrameworkEstacionamento fw = MBFrameworkEstacionamento.getInstance(context);
        this.parkingId = fw.getMBGaragemNepos().getIdEstacionamento();
    }

    /**
     * @return ParkingValidation
     */
    @Override
    public final Object parseResponse(String data) throws JSONException {
        JSONObject resp = new JSONObject(data);
        if (!resp.isNull("identificacaoIntegracao"))
            identificationIntegration = resp.getString("identificacaoIntegracao");
        ParkingValidation pval = new ParkingValidation(resp);
        return pval;
    }

    @Override
    public final String getKey() {
        return buildKey();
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
        // Always an empty JSON object, '{}', even though the method is GET.
        return new StringEntity(json.toString(), "UTF-8");
    }

    @Override
    public final String filterDetails() {
        return getPath();
    }

    @Override
    public final String sanitizeResponse() {
        String resp = super.sanitizeResponse();
        JSONObject json;
        try {
            // Any parse or lookup failure in this block yields an empty string rather than the
            // unfiltered text.
            json = new JSONObject(resp);
            if (!json.isNull("transacao")) {
                JSONObject transacao = json.getJSONObject("transacao");
                transacao.remove("documentoTomador");

                if (!transacao.isNull("formaPagamento")) {
                    JSONObject formaPagamento = transacao.getJSONObject("formaPagamento");
                    formaPagamento.remove("bandeira");
                    formaPagamento.remove("codAutorizacao");
                }

                if (!transacao.isNull("recibo")) {
                    JSONObject recibo = transacao.getJSONObject("recibo");
                    recibo.remove("numeroControleRecibo");
                    recibo.remove("numeroRecibo");
                    recibo.remove("serieRecibo");
                }
            }
        } catch (Exception e) {
            json = null;
        }
        return json != null ? json.toString() : "";
    }

    @Override
    public final String getPath() {
        StringBuffer sb = new StringBuffer("/Validacao/v1/ConsultarPedidoPorMidia/");
        // E.g. mediaId 'M1' and parkingId '22' give '/Validacao/v1/ConsultarPedidoPorMidia/M1/22'.
        sb.append(mediaId).append("/").append(parkingId);
        return sb.toString();
    }
}
