/*
 * Carries a numeric connection error code with an optional text message, maps codes to user-facing
 * string resources, and reports the message as an empty string when none was given.
 */
package br.com.ralratro.easypromo.conexao;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public class ErroConexaoException extends Exception {
    public final int code;
    public String message;

    public ErroConexaoException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErroConexaoException(int code) {
        this.code = code;
    }

    /**
     * Code -1000 maps to the no-internet text; -1001 and every other code fall through to the
     * unexpected-error text.
     */
    public static int messageResourceFor(int code) {
        switch (code) {
            case -1000:
                return R.string.ep_erro_sem_internet;
            case -1001:
            default:
                return R.string.ep_erro_conexao_inesperado;
        }
    }

    public final String getErrorMessage(){
        if ( this.message!= null )
            return this.message;
        else
            return "";
    }

}
