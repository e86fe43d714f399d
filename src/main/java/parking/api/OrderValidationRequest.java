/*
 * Fetches a validation order by id with a GET to '/Validacao/v1/ConsultarPedido/{id}' and turns
 * the reply into a ParkingValidation. For a fixed set of order statuses it throws a connection
 * error instead of returning a result. Subclasses may replace the parsing, body and details text,
 * while key, headers, method, path and response filtering stay fixed here. Response filtering
 * strips the payer document, card brand, authorization code and receipt numbers from the
 * transaction before the text is passed on.
 */
package parking.api;

import br.com.ralratro.mbframeworkestacionamento.conexao.ErroConexao;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.ParkingValidation;
import parking.ticket.BaseActivity;
import text.TextBuilder;

public class OrderValidationRequest extends HttpGetRequest {
    /**
     * Holds the constructor's mediaId argument and forms the last path segment.
     */
    public final String orderId;

    public OrderValidationRequest(BaseActivity context, RequestListener listener, String mediaId) {
        super(context, listener);
        this.orderId = mediaId;
    }

    @Override
    public Object parseResponse(String data) throws ErroConexao, JSONException {
        JSONObject response = new JSONObject(data);
        final ParkingValidation pval;
        if (!response.isNull("statusPedidoValidacao")) {
            // Statuses 4, 7, 9, 11 and 12 each throw ErroConexao carrying that same number; any
            // other value, or a missing or null status, falls through to parsing. E.g. status 9
            // throws, while status 5 returns a ParkingValidation.
            int status = response.getInt("statusPedidoValidacao");
            if (status == 4) throw new ErroConexao(this.context, 4);
            else if (status == 7) throw new ErroConexao(this.context, 7);
            else if (status == 9) throw new ErroConexao(this.context, 9);
            else if (status == 11) throw new ErroConexao(this.context, 11);
            else if (status == 12) throw new ErroConexao(this.context, 12);
        }
        pval = new ParkingValidation(response);

        return pval;
    }

    @Override
    public final String getKey() {
        return buildKey();
    }

    @Override
    public final Map getHeaders() {
        final Map headers = new HashMap();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public final String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity getBody() throws UnsupportedEncodingException {
        final JSONObject json = new JSONObject();
        return new StringEntity(json.toString(), "UTF-8");
    }

    @Override
    public String filterDetails() {
        return getPath();
    }

    @Override
    public final String sanitizeResponse() {
        String resp = super.sanitizeResponse();
        JSONObject json;
        try {
            // A reply that is not a JSON object, or whose transacao, formaPagamento or recibo is
            // not an object, lands in the catch and gives an empty string.
            json =  new JSONObject(resp);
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
        StringBuilder sb = TextBuilder.start("/Validacao/v1/ConsultarPedido/");
        sb.append(orderId);
        return sb.toString();
    }
}
