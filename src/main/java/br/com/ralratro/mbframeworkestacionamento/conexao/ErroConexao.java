/*
 * An exception that carries a numeric code and a text message. The message is either passed in
 * directly or looked up from an Android string resource chosen by the code, and getMensagem turns
 * a missing message into an empty string.
 */
package br.com.ralratro.mbframeworkestacionamento.conexao;

import android.content.Context;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class ErroConexao extends Exception {
    public final int codigo;
    public final String mensagem;

    public ErroConexao(int codigo, String mensagem) {
        this.codigo = codigo;
        this.mensagem = mensagem;
    }

    // Maps the negative connection error codes to a user-facing message.
    public ErroConexao(Context context, int codigo) {
        // Codes -404 and -400 both give the authorization alert, -1000 and -1002 share the
        // no-internet text, and -500 or any unlisted code falls back to the unexpected-error text;
        // for example, -1001 resolves to the parser-error string.
        int idMensagem;
        this.codigo = codigo;
        if (codigo != -404) {
            if (codigo == -409) {
                idMensagem = R.string.mb_erro_conexao_acessar_servico;
            } else if (codigo != -500) {
                if (codigo == -1000 || codigo == -1002) {
                    idMensagem = R.string.mb_sem_internet_lista;
                } else if (codigo == -1001) {
                    idMensagem = R.string.mb_erro_conexao_parser;
                } else if (codigo == -401) {
                    idMensagem = R.string.mb_erro_sessao_expirada;
                } else if (codigo == -400) {
                    idMensagem = R.string.mb_alerta_erro_autorizacao;
                } else {
                    idMensagem = R.string.mb_erro_conexao_inesperado;
                }
            } else {
                idMensagem = R.string.mb_erro_conexao_inesperado;
            }
        } else {
            idMensagem = R.string.mb_alerta_erro_autorizacao;
        }
        // The lookup runs once, here in the constructor, so the context must be non-null when the
        // error is built.
        this.mensagem = context.getResources().getString(idMensagem);
    }

    public final String getMensagem() {
        String mensagem = this.mensagem;
        // Only the first constructor can leave the message null, and callers get "" instead.
        return mensagem != null ? mensagem : "";
    }
}
