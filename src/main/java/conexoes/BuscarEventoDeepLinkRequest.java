/*
 * Fetches one event by a link id placed in the path and returns a new Evento built from the
 * reply's "evento" object.
 */
package conexoes;

import app.model.Evento;

import org.json.JSONObject;

/**
 * Fetches the event a deep link names by its link id: GET "/api/v1/eventos/deeplink/{id}".
 */
public final class BuscarEventoDeepLinkRequest extends ConexaoRequestBase {

    public final String idDeepLink;

    public BuscarEventoDeepLinkRequest(ConnectionListener listener, String sessao, String idDeepLink) {
        super(listener, sessao);
        this.idDeepLink = idDeepLink;
    }

    @Override
    protected String caminho() {
        // The id is encoded, so a "/" stays inside one segment, and a null id gives an empty
        // segment.
        return "/api/v1/eventos/deeplink/" + codificar(idDeepLink);
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new Evento(json.getJSONObject("evento"));
    }
}
