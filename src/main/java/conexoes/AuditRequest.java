/*
 * Posts a report about another request that has already run. It reads that request's status code,
 * error and reply at the moment the body is built. The report is created with no listener and no
 * session.
 */
package conexoes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports one parking call made through the mall (ticket query or payment) with its outcome: POST
 * "/estacionamento/auditoria". Nobody listens to the answer.
 */
public final class AuditRequest extends ConexaoRequestBase {

    public final ConexaoResultado requisicao;
    public final String acao;
    public final String uuid;
    public final String ticket;
    /**
     * Set comMensagem or erro, together with mensagem, before starting; corpo() is the only place
     * that reads them.
     */
    public boolean comMensagem;
    /** Marks the report as an error report, which carries the message like comMensagem. */
    public boolean erro;
    public String mensagem;

    public AuditRequest(ConexaoResultado requisicao, String acao, String uuid, String ticket) {
        super(null, null);
        this.requisicao = requisicao;
        this.acao = acao;
        this.uuid = uuid;
        this.ticket = ticket;
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/estacionamento/auditoria";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("acao", acao);
        json.put("uuid", uuid);
        json.put("ticket", ticket);
        json.put("status", requisicao.statusCode);
        // True when the audited request holds no recorded error.
        json.put("sucesso", requisicao.erro == null);
        // A null data or mensagem leaves out its key, because org.json's put removes any key given
        // null.
        json.put("resposta", requisicao.data);
        if (comMensagem || erro) {
            json.put("mensagem", mensagem);
        }
        return json;
    }
}
