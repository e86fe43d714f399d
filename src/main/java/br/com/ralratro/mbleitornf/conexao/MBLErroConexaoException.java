/*
 * Checked exception pairing an error code with a user message; the Context constructor keeps the
 * caller's code but always uses a fixed unexpected-error string.
 */
package br.com.ralratro.mbleitornf.conexao;

import android.content.Context;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public class MBLErroConexaoException extends Exception {

	public final int codigo;
	public final String mensagem;
	
	public MBLErroConexaoException(Context context, int codigo) {
		super();
		this.codigo = codigo;
		this.mensagem = context.getResources().getString(R.string.mbl_erro_conexao_inesperado);
	}

	public MBLErroConexaoException(String mensagem) {
		super();
		// Errors built from a ready message always get code -400.
		this.codigo = -400;
		this.mensagem = mensagem;
	}
	
}
