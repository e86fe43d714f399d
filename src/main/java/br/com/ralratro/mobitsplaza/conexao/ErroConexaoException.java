/*
 * An exception carrying a negative error code and an optional message. codigo, statusCode and code
 * always hold the same value, so callers may read any of them. Every message getter returns ""
 * instead of null.
 */
package br.com.ralratro.mobitsplaza.conexao;

/**
 * The error of a failed request: a negative code (-1000/-1002 no connection, -1001 unreadable reply,
 * -400 server message, -401 session expired, -404 not found, -422 invalid data, -500 server error)
 * and the server's message, if it sent one.
 */
public class ErroConexaoException extends Exception {

    public final int codigo;
    public final int statusCode;
    public final int code;
    public final String mensagem;

    public ErroConexaoException(int codigo, String mensagem) {
        super(mensagem);
        this.codigo = codigo;
        this.statusCode = codigo;
        this.code = codigo;
        this.mensagem = mensagem;
    }

    public final String getMensagem() {
        // A null message becomes "", so getMessage and getErrorMessage never return null.
        return mensagem != null ? mensagem : "";
    }

    public final String getErrorMessage() {
        return getMensagem();
    }

    @Override
    public String getMessage() {
        return getMensagem();
    }
}
