/*
 * Refetches an event already held, by its id, and returns a new Evento built from "evento"; the
 * passed event is left unchanged.
 */
package conexoes;

import app.model.Evento;

import org.json.JSONObject;

/**
 * Fetches the full event (with its complete text) for an event from a list: GET
 * "/api/v1/eventos/{id}".
 */
public final class BuscarEventoRequest extends ConexaoRequestBase {

    public final Evento evento;

    public BuscarEventoRequest(ConnectionListener listener, Evento evento, String sessao) {
        super(listener, sessao);
        this.evento = evento;
    }

    @Override
    protected String caminho() {
        // evento must not be null, and its id goes into the path unencoded.
        return "/api/v1/eventos/" + evento.id;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new Evento(json.getJSONObject("evento"));
    }
}
