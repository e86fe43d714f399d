/*
 * Request with a JSON body sent as POST through the HttpGetRequest base; parseResponse fills
 * tokenizacaoId and url from the reply and returns the parsed JSON object.
 */
package parking.api;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a card registration at the NEPOS gateway: POST "/Cartao/v1/SolicitarTokenizacao". The reply
 * gives the registration's id (tokenizacaoId) and the page where the customer types the card (url).
 */
public final class CartaoSiteResponse extends HttpGetRequest {

    /**
     * Both stay null until parseResponse succeeds.
     */
    public String tokenizacaoId;
    public String url;

    public CartaoSiteResponse(PagarTicketNeposActivity context, RequestListener listener) {
        super(context, listener);
    }

    @Override
    public String getKey() {
        return buildKey();
    }

    @Override
    public String getPath() {
        return "/Cartao/v1/SolicitarTokenizacao";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public HttpEntity getBody() throws JSONException, UnsupportedEncodingException {
        // The client code and the garage aggregator id are read from the framework singleton when
        // the body is built, so the request uses the current garage.
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(context);
        JSONObject json = new JSONObject();
        json.put("codigoCliente", framework.getCodigoCliente());
        json.put("idAgregador", framework.getMBGaragemNepos().getAgregadorIdEstacionamento());
        // The body is encoded as UTF-8; that encoding is where the declared
        // UnsupportedEncodingException would come from.
        return new StringEntity(json.toString(), "UTF-8");
    }

    @Override
    public Object parseResponse(String data) throws Exception {
        JSONObject json = new JSONObject(data);
        // getString throws when a key is missing, so a reply without tokenizacaoId or url fails
        // parsing instead of leaving a null; if only url is missing, tokenizacaoId is already set.
        tokenizacaoId = json.getString("tokenizacaoId");
        url = json.getString("url");
        return json;
    }
}
