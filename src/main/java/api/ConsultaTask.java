/*
 * Asks the WPS gateway which promotions a parking ticket qualifies for, and turns the reply into
 * Promotion objects for the listener given to the base request. The client code and API key are
 * read once in the constructor, so a task uses the values stored when it was created.
 */
package api;

import android.content.Context;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model2.Promotion;
import parking.api.HttpGetRequest;
import parking.api.RequestListener;
import storage.CartaoStorage;

/**
 * Lists the WPS promotions a ticket can use: GET "/2/promocoes?apiKey=K&numeroTicket=N&udid=U" on
 * the WPS gateway. The reply {"promocoes": [...]} becomes an ArrayList of Promotion in dados.
 */
public final class ConsultaTask extends HttpGetRequest {

    public final String numeroTicket;
    public final String udid;
    public final String apiKey;

    public ConsultaTask(Context context, RequestListener listener, String numeroTicket) {
        super(context, listener);
        this.numeroTicket = numeroTicket;
        this.udid = MBFrameworkEstacionamento.getInstance(context).getCodigoCliente();
        // The API key is looked up by client code, so udid must be read first.
        this.apiKey = CartaoStorage.getApiKey(context, udid);
    }

    @Override
    public String getKey() {
        return buildTicketKey();
    }

    @Override
    public String getPath() {
        return "/2/promocoes?apiKey=" + apiKey + "&numeroTicket=" + numeroTicket + "&udid=" + udid;
    }

    @Override
    public Object parseResponse(String data) throws Exception {
        // A reply without a promocoes array gives an empty list, not an error. Any array element
        // that is not an object makes getJSONObject throw.
        JSONArray itens = new JSONObject(data).optJSONArray("promocoes");
        ArrayList<Promotion> promocoes = new ArrayList<>();
        if (itens != null) {
            for (int i = 0; i < itens.length(); i++) {
                promocoes.add(new Promotion(itens.getJSONObject(i)));
            }
        }
        return promocoes;
    }
}
