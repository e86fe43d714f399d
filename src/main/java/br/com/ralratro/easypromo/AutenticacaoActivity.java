package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.easypromo.componente.EditTextCustomFont;
import br.com.ralratro.easypromo.componente.TextViewCustomFont;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.NavigationHelpers;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import androidx.appcompat.app.ActionBar;

import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.DialogClickDispatcher;

import androidx.appcompat.app.AlertDialog;

import modelo.CadastroResponse;

import tasks.PromocoesListener;
import tasks.ReenviarCodigoTask;
import tasks.TaskResult;
import tasks.ValidarCodigoTask;

import app.work.model.ServiceHelper;

import util.DateFormatter;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Screen where the user enters the code sent by e-mail, either to confirm a new registration or to
 * release access. It also receives the success and failure callbacks of both the validate and
 * resend tasks.
 */
public class AutenticacaoActivity extends BaseAnalyticsActivity implements PromocoesListener {
	
	public ProgressDialog progressDialog;
	
	public String category;
	public boolean registration;

	public String token;
	public String email;
	
	public EditTextCustomFont codeInput;
	public TextViewCustomFont messageView;
	
	public TaskResult currentTask;
	
	/**
	 * An empty code only sets a field error; no analytics event is logged and no task is started.
	 */
	public void confirmar(View view) {
		
		// Recupera o código
		String codigo = this.codeInput.getText().toString();
		
		// Oculta o teclado
		NavigationHelpers.hideKeyboard(this);		
		
		// Caso o código seja inválido
		if(codigo.isEmpty()) {
			
			// Erro
			this.codeInput.setError(getString(R.string.ep_codigo_invalido));
			
		} else {
			
			// Registra o início da validação
			ServiceHelper menuItem = ServiceHelper.forContext(this);
			menuItem.putString2("categoria", this.category);
			analytics.logEvent("validar_codigo_iniciado", (Bundle) menuItem.slotA);
			
			// Exibe a janela de progresso
			this.progressDialog = ProgressDialog.show(this, null, getString(R.string.ep_aguarde), true);
			// The dialog can't be dismissed by the user, so it stays up until the success or
			// failure callback dismisses it.
			this.progressDialog.setCancelable(false);
			
			// Executa a tarefa
			SharedPreferences sharedPreferences = this.getSharedPreferences(getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
			// The stored "gcmToken" may be absent, in which case null is passed on.
			currentTask = new ValidarCodigoTask(this, this, this.token, codigo, sharedPreferences.getString("gcmToken", null));
			currentTask.execute();
		}
	}
	
	/**
	 * Sends a new code. On success the token and e-mail shown here are replaced with the ones
	 * returned.
	 */
	public void reenviar(View view) {
		
		// Registra o início do reenvio
		ServiceHelper menuItem = ServiceHelper.forContext(this);
		menuItem.putString2("categoria", this.category);
		analytics.logEvent("enviar_item_iniciado", (Bundle) menuItem.slotA);
		
		// Exibe a janela de progresso
		this.progressDialog = ProgressDialog.show(this, null, getString(R.string.ep_aguarde), true);
		this.progressDialog.setCancelable(false);
		
		// Limpa o código
		this.codeInput.getText().clear();
		
		// Executa a tarefa
		currentTask = new ReenviarCodigoTask(this, this, this.token);
		// Only the most recently started task is kept in currentTask, and it is the one cancelled
		// in onDestroy.
		currentTask.execute();
	}
	
	/**
	 * Finishes without setting a result, so the caller receives RESULT_CANCELED.
	 */
	public void trocarEmail(View view) {
		
		// Registra a troca de e-mail
		ServiceHelper menuItem = ServiceHelper.forContext(this);
		menuItem.putStringResource(R.string.ep_ga_categoria_confirmacao_email_ep, "categoria");
		analytics.logEvent("editar_item", (Bundle) menuItem.slotA);
		
		// Finaliza
		this.finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autenticacao);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if(toolbar != null) {
			
			// Configura Toolbar personalizada
			toolbar.setTitle(R.string.ep_entrar);
			setSupportActionBar(toolbar);
			
			// Exibe o botão de navegar para cima
			ActionBar actionBarCompat = getSupportActionBar();
			if(actionBarCompat != null) {
				actionBarCompat.setDisplayHomeAsUpEnabled(true);
			}
		}

		// Recupera os parâmetros
		Intent intent = getIntent();
		this.token = intent.getStringExtra("token");
		this.email = intent.getStringExtra("email");
		// A missing "cadastro" extra means the access-release flow. This flag picks the analytics
		// category, the tracked screen name, the footer and the post-validation step.
		this.registration = intent.getBooleanExtra("cadastro", false);
		this.category = getString(this.registration ? R.string.ep_ga_categoria_confirmacao_email_ep : R.string.ep_ga_categoria_liberacao_acesso_ep);
		
		// Recupera o componente para entrada do código
		this.codeInput = (EditTextCustomFont) findViewById(R.id.codigoEditText);

		// Configura o texto principal
		this.messageView = (TextViewCustomFont) findViewById(R.id.textoTextView);
		this.messageView.setText(getString(R.string.ep_informe_codigo_de_acesso, this.email));
		
		// Componente para texto de rodapé
		TextViewCustomFont rodapeTextView = (TextViewCustomFont) findViewById(R.id.rodapeTextView);
		
		// In registration the footer is always hidden. Otherwise it only gets text when a
		// non-empty "contato" extra is present.
		if(this.registration) {
			
			// Exibe o botão de "trocar e-mail"
			TextViewCustomFont outroEmailTextView = (TextViewCustomFont) findViewById(R.id.outroEmailTextView);
			outroEmailTextView.setVisibility(View.VISIBLE);
			
			// Remove o texto de abaixo
			rodapeTextView.setVisibility(View.GONE);
			
		} else {
			
			// Recupera a informação de contato
			String contato = intent.getStringExtra("contato");
			if (contato != null && !contato.isEmpty()) {
				
				// Exibe as informações de contato
				rodapeTextView.setText(getString(R.string.ep_info_contato, contato));
				
				// Adiciona os links de sites, e-mails e telefones
				Linkify.addLinks(rodapeTextView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				
				// Adiciona um link de telefone para números do Brasil
				String telefoneBR = "(\\+?\\d{2}[ ]?)?(\\(?\\d{2}\\)?[ ]?)?(\\d[ ]?)?(\\d{5}|\\d{4})[-. ]?(\\d{4})";
				// This must run after the mask-based call, because that call removes existing URL
				// spans and would drop these tel: links. As an example, "(19) 3234-5678" matches:
				// an optional country code, an optional area code, an optional leading digit, 4 or
				// 5 digits, an optional separator, then 4 digits.
				Linkify.addLinks(rodapeTextView, Pattern.compile(telefoneBR), "tel:");
			}
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request code 1 is the registration screen opened after a successful validation. Only a
		// completed registration closes this screen, and it passes RESULT_OK back to the caller.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			
			// O cadastro foi concluído
			this.setResult(RESULT_OK);
			this.finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onResume() {
		
		super.onResume();
		
		// Registra a tela
		int tela = this.registration ? R.string.ep_ga_tela_confirmacao : R.string.ep_ga_tela_liberacao;
		DateFormatter.trackScreen(this, getString(tela));
	}
	
	@Override
	public final void onDestroy() {
		// Releasing the reference lets a second call be a no-op.
		if (currentTask != null) {
			currentTask.cancel();
			currentTask = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == android.R.id.home) {
			this.finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/********************************************************************************************
	 *	Métodos de retorno das tarefas																*
	 ********************************************************************************************/
	
	@Override
	public final void x(TaskResult result) {
		
		// Oculta a janela de progresso
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// Parâmetros de sucesso
		ServiceHelper garantia = ServiceHelper.forContext(this);
		// Success and failure log the same event names; only the "sucesso" value differs.
		garantia.putString2("categoria", category);
		garantia.putStringResource(R.string.ep_ga_com_sucesso, "sucesso");
		
		// Verifica o tipo de tarefa
		if(result instanceof ReenviarCodigoTask) {
			
			analytics.logEvent("enviar_item_concluido", (Bundle) garantia.slotA);
			
			// Recupera os dados do resultado
			ReenviarCodigoTask resultado = (ReenviarCodigoTask) result;
			// The resend response is read as a map holding "token" and "email". The new token is
			// the one sent by later confirm and resend calls.
			Map<String, String> dados = (Map<String, String>) resultado.response;
			
			// Atualiza o e-mail e o token
			this.token = dados.get("token");
			this.email = dados.get("email");
			
			// Atualiza a mensagem
			this.messageView.setText(getString(R.string.ep_informe_codigo_de_acesso, this.email));
			
			// Exibe uma mensagem de Toast
			Toast.makeText(this, R.string.ep_codigo_reenviado, Toast.LENGTH_LONG).show();
			
		} else if(result instanceof ValidarCodigoTask) {
			
			analytics.logEvent("validar_codigo_concluido", (Bundle) garantia.slotA);

			// Recupera os dados da autenticação
			ValidarCodigoTask autResult = (ValidarCodigoTask) result;
			// In registration this screen stays open behind the registration form. Otherwise the
			// response is saved and the screen closes with RESULT_OK.
			CadastroResponse cadastro = (CadastroResponse) autResult.response;
			
			// Caso seja cadastro
			if(this.registration) {
				
				// Inicia uma nova tela de cadastro
				Intent cadastroIntent = new Intent(this, CadastroActivity.class);
				cadastroIntent.putExtra("cpf", cadastro.cpf);
				cadastroIntent.putExtra("email", cadastro.email);
				cadastroIntent.putExtra("dataNascimento", cadastro.birthDate);
				cadastroIntent.putExtra("nome", cadastro.name);
				cadastroIntent.putExtra("genero", cadastro.gender);
				// Must stay 1 to match onActivityResult.
				this.startActivityForResult(cadastroIntent, 1);
			} else {
				
				cadastro.save();
				
				// Conclui
				this.setResult(RESULT_OK);
				this.finish();
			}
		}
	}
	
	@Override
	public final void g(TaskResult result) {
		
		// Oculta a janela de progresso
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// Recupera a exceção
		Throwable exception = result.error;
		
		// Mensagem de erro do servidor
		String errorMessage = "";
		
		// Caso a exceção seja do tipo erro de conexão
		if (exception instanceof ErroConexaoException) {
			ErroConexaoException convertedException = (ErroConexaoException) exception;
			
			// A -401 status shows a non-cancelable notice and returns early, so no failure
			// analytics event is logged for it.
			if (convertedException.code == -401) {
				
				// Constrói o diálogo
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.ep_aviso);
				builder.setMessage(R.string.ep_erro_conexao_autenticacao);
				builder.setPositiveButton(R.string.ep_botao_ok, new DialogClickDispatcher(0, this));
				builder.setCancelable(false);
				
				// Apresenta o diálogo
				builder.create().show();
				return;
				
			} else if (convertedException.code == -400) {
				
				// Recupera a mensagem de erro do servidor
				errorMessage = convertedException.getErrorMessage();
			}
		}
		
		// Parâmetros de falha
		ServiceHelper garantia = ServiceHelper.forContext(this);
		garantia.putString2("categoria", category);
		garantia.putStringResource(R.string.ep_ga_sem_sucesso, "sucesso");
		garantia.putString2("erro", errorMessage);
		
		// Verifica o tipo de tarefa
		if(result instanceof ValidarCodigoTask) {

			analytics.logEvent("validar_codigo_concluido", (Bundle) garantia.slotA);
			
		} else if(result instanceof ReenviarCodigoTask) {
			
			analytics.logEvent("enviar_item_concluido", (Bundle) garantia.slotA);
		}
		
		// Recupera a mensagem de erro
		String message = errorMessage.isEmpty() ? getString(R.string.ep_erro_conexao_inesperado) : errorMessage;
		
		// Constrói o diálogo
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.ep_erro);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ep_botao_ok, null);
		
		// Apresenta o diálogo
		builder.create().show();
	}
}
