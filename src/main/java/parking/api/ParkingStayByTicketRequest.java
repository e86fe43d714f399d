/*
 * Asks for the parking stay tied to a ticket number with an authenticated GET, so token handling
 * and headers come from AuthenticatedRequest. The reply becomes a TicketInfo. Every error status
 * that reaches this class's own handling ends in an ErroConexao with code -500.
 */
package parking.api;

import android.app.Application;
import android.content.Context;

import br.com.ralratro.mbframeworkestacionamento.conexao.ErroConexao;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.TicketInfo;
import text.TextBuilder;

public final class ParkingStayByTicketRequest extends AuthenticatedRequest {
    public final String ticket;

    public ParkingStayByTicketRequest(Application context, RequestListener listener, String ticket) {
        super(context, listener);
        this.ticket = ticket;
    }

    @Override
    public final Object parseResponse(String data) throws JSONException {
        JSONObject resp = new JSONObject(data);
        return new TicketInfo(resp);
    }

    @Override
    public final void handleError(int status, String data) throws ErroConexao, JSONException {
        // If the parent returns, the lines below always throw, so no error status ends here
        // without an exception.
        super.handleError(status, data);

        Context ctx = this.context;
        // A 500 builds the error from the context and the code alone; any other status carries the
        // ticket lookup error string.
        if (status == 500)
            throw new ErroConexao(ctx, -500);
        else
            throw new ErroConexao(-500, ctx.getString(R.string.mb_erro_conexao_consultar_ticket));
    }

    @Override
    public final String getMethod() {
        return "GET";
    }

    @Override
    public final HttpEntity getBody() {
        return null;
    }

    @Override
    public final String filterDetails() {
        return this.getPath();
    }

    @Override
    public final String getPath() {
        // E.g. ticket '123' gives '/permanencias?ticket=123'.
        StringBuilder sb = TextBuilder.start("/permanencias?ticket=").append(ticket);
        return sb.toString();
    }
}
