/*
 * Supplies only the method, path and JSON body; ConexaoRequestBase makes the call and reports to
 * the listener given at construction.
 */
package br.com.ralratro.mobitsplaza;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/** Changes the logged-in customer's password (PUT /api/v1/clientes/senha). */
public class TrocarSenhaRequest extends ConexaoRequestBase {
	public final String senhaAtual;
	public final String novaSenha;

	public TrocarSenhaRequest(ConnectionListener listener, String sessao, String senhaAtual, String novaSenha) {
		super(listener, sessao);
		this.senhaAtual = senhaAtual;
		this.novaSenha = novaSenha;
	}

	@Override
	protected String metodo() {
		return "PUT";
	}

	@Override
	protected String caminho() {
		return "/api/v1/clientes/senha";
	}

	@Override
	protected JSONObject corpo() throws JSONException {
		// The body carries exactly two keys, senha_atual and nova_senha, holding the passwords as
		// typed.
		return new JSONObject().put("senha_atual", senhaAtual).put("nova_senha", novaSenha);
	}
}
