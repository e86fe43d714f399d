/*
 * Validates three password fields, sends the change through TrocarSenhaRequest and waits behind a
 * progress dialog; the activity is the request's listener, so one of the two conexao callbacks
 * closes that dialog. Success also rewrites the stored customer JSON, while errors other than an
 * expired session leave the form up under an alert for another try.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConexaoResultado;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

import session.SessionManager;

/**
 * Password change of the logged-in customer, opened from the account menu and, when the stored
 * customer has troca_senha, from the home screen. RESULT_OK after a change; result 1 when the
 * session expired (the caller logs out).
 */
public class TrocarSenhaContaActivity extends NavigationBaseActivity implements ConnectionListener {
	public EditText senhaAtual;
	public EditText novaSenha;
	public EditText confirmarSenha;
	public ProgressDialog carregando;
	/**
	 * Kept so that onDestroy can cancel a request that is still running.
	 */
	public TrocarSenhaRequest request;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trocar_senha_conta);
		senhaAtual = findViewById(R.id.trocar_senha_atual);
		novaSenha = findViewById(R.id.trocar_senha_nova);
		confirmarSenha = findViewById(R.id.trocar_senha_confirmar);
		findViewById(R.id.trocar_senha_bt_salvar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salvar();
			}
		});
	}

	/**
	 * The checks stop at the first failure, so one field shows an error per tap and nothing is
	 * sent until all of them pass.
	 */
	public void salvar() {
		String atual = senhaAtual.getText().toString();
		String nova = novaSenha.getText().toString();
		if (atual.isEmpty()) {
			senhaAtual.setError(getString(R.string.campo_obrigatorio));
			return;
		}
		if (nova.isEmpty()) {
			novaSenha.setError(getString(R.string.campo_obrigatorio));
			return;
		}
		// nova is non-empty here, so an empty confirmation always ends in this mismatch error.
		if (!nova.equals(confirmarSenha.getText().toString())) {
			confirmarSenha.setError(getString(R.string.senhas_nao_conferem));
			return;
		}
		// This show overload makes a non-cancelable dialog, so the user cannot send a second
		// request while one is running.
		carregando = ProgressDialog.show(this, null, getString(R.string.carregando), true);
		request = new TrocarSenhaRequest(this, SessionManager.getSession(this), atual, nova);
		request.executar();
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoResultado conexao) {
		carregando.dismiss();
		// The stored customer no longer has to change the password.
		SharedPreferences preferencias = getSharedPreferences("cliente", MODE_PRIVATE);
		try {
			// With no stored customer the empty string fails to parse; the JSONException is
			// ignored and nothing is saved, yet the change still counts as done.
			JSONObject cliente = new JSONObject(preferencias.getString("cliente_objeto", ""));
			cliente.put("troca_senha", false);
			preferencias.edit().putString("cliente_objeto", cliente.toString()).apply();
		} catch (JSONException e) {
		}
		Toast.makeText(this, R.string.senha_alterada, Toast.LENGTH_LONG).show();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void conexaoRetornouComErro(ConexaoResultado conexao) {
		carregando.dismiss();
		if (conexao.erro.codigo == -401) {
			setResult(1);
			finish();
			return;
		}
		String mensagem = conexao.erro.getMensagem();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.erro);
		// An empty server message falls back to the generic account connection text.
		if (mensagem.isEmpty()) {
			builder.setMessage(R.string.erro_conexao_conta);
		} else {
			builder.setMessage(mensagem);
		}
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}

	@Override
	public void onDestroy() {
		if (request != null) {
			request.cancelar();
			request = null;
		}
		super.onDestroy();
	}
}
