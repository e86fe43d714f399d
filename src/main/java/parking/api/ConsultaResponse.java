/*
 * Holds the outcome shared by every parking request: a run sets either dados or erro, and
 * statusCode and respostaBruta record the HTTP exchange. Listeners read these fields back from the
 * request object they receive. getDetalhes and getResponse supply the text for the report of each
 * call, and subclasses override them to choose what is reported.
 */
package parking.api;

import android.os.AsyncTask;

import br.com.ralratro.mbframeworkestacionamento.conexao.ErroConexao;

/**
 * What a parking request leaves behind when it ends: the parsed reply (dados) or the error (erro,
 * also readable as error), the HTTP status and the raw reply text. The listeners receive the
 * request itself, so every request is a ConsultaResponse. It runs as an AsyncTask whose result is
 * 0 or the error code.
 */
public abstract class ConsultaResponse extends AsyncTask<Void, Void, Integer> {

    public Object dados;
    public ErroConexao erro;
    public ErroConexao error;
    public int statusCode;
    public String respostaBruta = "";

    /**
     * Sets both error fields to the same object, so code that reads either name sees the same
     * failure; assign errors through this method rather than to one field.
     */
    public final void definirErro(ErroConexao e) {
        erro = e;
        error = e;
    }

    /** The raw reply as received. */
    public String getRespostaBruta() {
        return respostaBruta;
    }

    /** The raw reply, for the reports sent to the mall server. */
    public String getResponse() {
        return respostaBruta;
    }

    /** What was sent, for the reports. */
    public String getDetalhes() {
        return "";
    }

    /** What went wrong: the server's message, or "" on success. */
    public String getDetalhe() {
        return erro != null ? erro.getMensagem() : "";
    }
}
