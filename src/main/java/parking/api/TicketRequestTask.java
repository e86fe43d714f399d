/*
 * Builds the report of a finished parking call. The constructor takes the call's details, its
 * reply and the framework's tracking id. corpo combines them with the call's error state into the
 * JSON body that ConexaoRequestBase sends. The consulta has to be finished before construction,
 * because getDetalhes and getResponse are read at that point, while erro and statusCode are read
 * later in corpo.
 */
package parking.api;

import android.content.Context;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;

import conexoes.ConexaoRequestBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports one parking call (a ticket query or payment) to the mall's parking service with the
 * garage's tracking id: POST "/estacionamento/registros". Nobody listens to the outcome.
 */
public final class TicketRequestTask extends ConexaoRequestBase {

    public final ConsultaResponse consulta;
    public final String acao;
    public final String codigoCliente;
    public final String ticket;
    public final String trackingId;
    /**
     * When true, the error fields are written even for a call without erro.
     */
    public boolean mostrarErro;
    public String detalhes;
    public String detalheErro;
    public String response;

    public TicketRequestTask(Context context, ConsultaResponse consulta, String acao, String codigoCliente, String ticket) {
        super(null, null);
        this.consulta = consulta;
        this.acao = acao;
        this.codigoCliente = codigoCliente;
        this.ticket = ticket;
        this.trackingId = MBFrameworkEstacionamento.getInstance(context).getTrackingId();
        this.detalhes = consulta.getDetalhes();
        this.response = consulta.getResponse();
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/estacionamento/registros";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("tracking_id", trackingId);
        json.put("acao", acao);
        json.put("codigo_cliente", codigoCliente);
        json.put("ticket", ticket);
        // Success means there is no erro object, whatever the statusCode was.
        json.put("sucesso", consulta.erro == null);
        json.put("status", consulta.statusCode);
        json.put("detalhes", detalhes);
        json.put("resposta", response);
        if (mostrarErro || consulta.erro != null) {
            // A mensagemErro already set on the task takes precedence over the call's server
            // message.
            json.put("mensagem_erro", mensagemErro != null ? mensagemErro : consulta.getDetalhe());
            // May be null; org.json then leaves the key out.
            json.put("detalhe_erro", detalheErro);
        }
        return json;
    }
}
