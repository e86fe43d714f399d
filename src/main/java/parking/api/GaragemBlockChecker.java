/*
 * Checks whether a garage has payments blocked by running a GET through HttpGetRequest. getKey and
 * getPath build the URL from the garage and tracking id, and parseResponse turns the reply's
 * "bloqueada" flag into dados. verificar starts the request on a worker thread, so the answer
 * reaches the listener on the main thread.
 */
package parking.api;

import android.content.Context;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import org.json.JSONObject;

/**
 * Asks the mall's parking service whether payments at a garage are blocked:
 * GET "/estacionamento/garagens/{garagem}/bloqueio?tracking_id=T". dados is Boolean.TRUE when blocked.
 */
public final class GaragemBlockChecker extends HttpGetRequest {

    public final String garagem;
    public final String trackingId;

    public GaragemBlockChecker(Context context, RequestListener listener, String garagem, String trackingId) {
        super(context, listener);
        this.garagem = garagem;
        this.trackingId = trackingId;
    }

    public void verificar() {
        start();
    }

    @Override
    public String getKey() {
        return RalratroPlazaApplication.getBaseUrl() + "/estacionamento";
    }

    @Override
    public String getPath() {
        // A null tracking id gives an empty query value rather than the text "null".
        return "/garagens/" + garagem + "/bloqueio?tracking_id=" + (trackingId != null ? trackingId : "");
    }

    @Override
    public Object parseResponse(String data) throws Exception {
        return new JSONObject(data).getBoolean("bloqueada");
    }
}
