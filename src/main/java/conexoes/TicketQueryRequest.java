/*
 * Callers fill the public fields after construction. corpo then packs them into the POST body, and
 * processar builds TicketData from the reply's "ticket". No session is passed, so the identity
 * travels in the body as token, cpf and user_id.
 */
package conexoes;

import app.model.TicketData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up a parking ticket through the mall: POST "/estacionamento/nepos/tickets/consulta". The
 * answer is the ticket with its amount due.
 */
public final class TicketQueryRequest extends ConexaoRequestBase {

    public String token;
    public String cpf;
    public String userId;
    public String ticket;
    public String numeroTicket;
    public String codigo;
    public int reconsulta;

    public TicketQueryRequest(ConnectionListener listener) {
        super(listener, null);
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/estacionamento/nepos/tickets/consulta";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json's put drops the key when the value is null, so any string field left unset is
        // missing from the body rather than sent as null.
        json.put("token", token);
        json.put("cpf", cpf);
        json.put("user_id", userId);
        // ticket wins when both fields are set. Example: ticket null and numeroTicket "123" sends
        // "123".
        json.put("ticket", ticket != null ? ticket : numeroTicket);
        json.put("codigo", codigo);
        // A primitive, so it is always sent, as 0 when unset.
        json.put("reconsulta", reconsulta);
        return json;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new TicketData(json.getJSONObject("ticket"));
    }
}
