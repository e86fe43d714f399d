/*
 * Fetches a token by POST. Both the gateway root (buildBaseKey) and the credentials come from the
 * framework's garage configuration, read when the request runs rather than stored in the request.
 * The reply is parsed into a TokenData, which listeners take from dados.
 */
package parking.api;

import android.content.Context;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBGaragemLinkc;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets a new access token from the LINKC gateway with the garage's gateway user and password. The
 * reply {"token", "expiracao"} becomes a TokenData in dados.
 */
public final class SincronizarCheckins extends HttpGetRequest {

    public SincronizarCheckins(Context context, RequestListener listener) {
        super(context, listener);
    }

    @Override
    public String getKey() {
        return buildBaseKey();
    }

    @Override
    public String getPath() {
        // Appended to the root from buildBaseKey.
        return "/token";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public HttpEntity getBody() throws JSONException, UnsupportedEncodingException {
        MBGaragemLinkc garagem = MBFrameworkEstacionamento.getInstance(context).getMBGaragemLinkc();
        JSONObject json = new JSONObject();
        json.put("usuario", garagem.getUsuarioGateway());
        json.put("senha", garagem.getSenhaGateway());
        // A UTF-8 JSON entity; filterDetails would render this same text for a report.
        return new StringEntity(json.toString(), "UTF-8");
    }

    @Override
    public Object parseResponse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // "token" is required: without it getString throws, and the request fails with -1001.
        // "expiracao" defaults to "".
        return new TokenData(json.getString("token"), json.optString("expiracao", ""));
    }
}
