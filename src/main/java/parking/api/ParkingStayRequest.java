/*
 * Fetches a parking stay by its code for the current garage with a GET to
 * '/Estadia/v1/{garage}/{stay}' and parses the reply into a TicketInfo2. The garage id is taken
 * from the framework singleton when the request is built. Errors are sorted into not found and
 * generic failure, and each is thrown as ErroConexao.
 */
package parking.api;

import android.content.Context;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.conexao.ErroConexao;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.TicketInfo2;

public final class ParkingStayRequest extends HttpGetRequest {
    public final String stayCode;
    public final String garageId;

    public ParkingStayRequest(Context context, RequestListener listener, String stayCode) {
        super(context, listener);
        this.stayCode = stayCode;
        MBFrameworkEstacionamento fw = MBFrameworkEstacionamento.getInstance(context);
        this.garageId = fw.getMBGaragemNepos().getIdEstacionamento();
    }

    @Override
    public final Object parseResponse(String data) throws JSONException {
        JSONObject resp = new JSONObject(data);
        return new TicketInfo2(resp);
    }

    @Override
    public final void handleError(int status, String data) throws ErroConexao {
        Context ctx = this.context;
        // A 204 passed here is treated like a 404 and reported as ticket not found with code -404.
        // Every other status becomes -500 with the generic ticket lookup message.
        if (status == 404 || status == 204)
            throw new ErroConexao(-404, ctx.getString(R.string.mb_erro_conexao_ticket_nao_encontrado));
        else
            throw new ErroConexao(-500, ctx.getString(R.string.mb_erro_conexao_consultar_ticket));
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
        // Sends '{}' even though the method is GET.
        return new StringEntity(json.toString(), "UTF-8");
    }

    @Override
    public final String filterDetails() {
        return getPath();
    }

    @Override
    public final String getPath() {
        StringBuffer sb = new StringBuffer("/Estadia/v1/");
        // E.g. garage '7' and stay code 'ABC' give '/Estadia/v1/7/ABC'.
        sb.append(this.garageId).append("/").append(this.stayCode);
        return sb.toString();
    }
}
