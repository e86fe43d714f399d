/*
 * End-to-end tests of the customer account: log-in, sign-up, password recovery, editing, deleting,
 * terms, partners and an expired session. Each test starts a stub mall server on its fixed port
 * and a freshly set up phone. It then drives the app through AppHost with taps and typed text.
 * Checks cover the screen reached, alert and error texts, the stored session token and the
 * server's customer records. Helpers build the shared journeys, from the launcher to the sign-up
 * chooser, the log-in, my account or a filled form. Seeded customer 1 is Mariana (uuid MARIANA)
 * and customer 2 is Carlos.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import session.SessionManager;
import stubs.MallServer;

/** The customer's account: log-in, sign-up, password, edit, delete, my account, partners. */
@RunWith(RobolectricTestRunner.class)
public class ContaTest {

	/**
	 * Customer 1's uuid on the stub server; after her log-in the app stores it as the session
	 * token, which sessao() reads.
	 */
	private static final String MARIANA = "b3f0c7a2-1111-4c55-9e01-000000000001";

	private MallServer servidor;
	/**
	 * No folder, so no screenshots; tests that reopen the app swap in a new host so the stack
	 * starts empty while the app's stored data stays.
	 */
	private AppHost host = new AppHost(null);

	@Before
	public void ligar() throws Exception {
		// The server is started before the phone so the app's first requests find it; desligar
		// stops it so the next test can bind the same port.
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		AppHost.telefone();
	}

	@After
	public void desligar() {
		servidor.stop();
	}

	/** From the launcher, through the account instructions the home opens, to the sign-up chooser. */
	private Activity escolhaDeCadastro() throws Exception {
		Activity tela = host.iniciar(AppHost.launcher());
		// The home may open several instruction screens in a row; each is passed with its next
		// button until another screen is on top.
		while (tela instanceof InstrucoesContaActivity) {
			tela = host.tocar(R.id.instrucoes_proximo);
		}
		return tela;
	}

	private Activity entrar(String login, String senha) throws Exception {
		escolhaDeCadastro();
		host.tocar(R.id.bt_on_click_entrar);
		escrever(R.id.entrar_conta_email, login);
		escrever(R.id.entrar_conta_senha, senha);
		// Returns whatever screen the app rests on, so callers check success or failure
		// themselves.
		return host.tocar(R.id.bt_entrar);
	}

	/** Logged in as Mariana, from home through the menu to my account. */
	private Activity minhaConta() throws Exception {
		// Mariana's seeded credentials.
		entrar("mariana@exemplo.com.br", "segredo1");
		host.tocar(R.id.menu_menu);
		return host.tocar(R.id.minha_conta_button);
	}

	/** From the sign-up chooser to the form, filled but for the birth date. */
	private void formularioDeCadastro(String nome, String email) throws Exception {
		// The form's birth date is left for each test, which either picks it in a dialog or types
		// it.
		escolhaDeCadastro();
		host.tocar(R.id.bt_on_click_cadastro);
		escrever(R.id.cadastro_conta_cpf, "390.533.447-05");
		escrever(R.id.cadastro_conta_nome, nome);
		escrever(R.id.cadastro_conta_email, email);
		escrever(R.id.cadastro_conta_senha, "segredo3");
		escrever(R.id.cadastro_conta_confirma_senha, "segredo3");
		escrever(R.id.cadastro_conta_ddd, "19");
		escrever(R.id.cadastro_conta_telefone, "991112222");
		escrever(R.id.cadastro_conta_cep, "13015-001");
	}

	/**
	 * Sets the text on the top screen directly, with no focus or keyboard; text watchers on the
	 * field still run.
	 */
	private void escrever(int id, String texto) {
		((EditText) host.tela().findViewById(id)).setText(texto);
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/** The user taps a button of the alert on screen; the app then runs until it rests. */
	private Activity tocarAlerta(int botao) throws Exception {
		Dialog dialogo = ShadowDialog.getLatestDialog();
		// The latest dialog may be an AndroidX or a platform AlertDialog, and each has its own
		// getButton; any other dialog type throws ClassCastException.
		android.widget.Button tecla = dialogo instanceof androidx.appcompat.app.AlertDialog
				? ((androidx.appcompat.app.AlertDialog) dialogo).getButton(botao) : ((android.app.AlertDialog) dialogo).getButton(botao);
		// Tapping through the host checks that the button is on screen and follows the app until
		// it rests.
		return host.tocar(tecla);
	}

	private static String textoDoAlerta() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	private JSONObject cliente(long id) throws Exception {
		// Gives null once the customer is gone, which excluiAConta relies on.
		return servidor.porId("clientes", id);
	}

	private static String sessao() {
		// The empty string means no session, as the log-out tests assert.
		return SessionManager.getToken(RuntimeEnvironment.getApplication());
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void entraComEmailESenhaEContinuaEntradaAoReabrirOApp() throws Exception {
		assertTrue(entrar("mariana@exemplo.com.br", "segredo1") instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity);
		// A successful log-in stores Mariana's uuid as the session.
		assertEquals(MARIANA, sessao());

		// A new host and a fresh launcher start stand for reopening the app; reaching my account
		// without logging in again shows that the session survived.
		host = new AppHost(null);
		host.iniciar(AppHost.launcher());
		host.tocar(R.id.menu_menu);
		Activity conta = host.tocar(R.id.minha_conta_button);
		assertTrue(conta instanceof MinhaContaActivity);
		assertEquals("Mariana Souza", texto(conta, R.id.nome_cliente_conta));
	}

	@Test
	public void escolhaDeCadastroPulaParaAHome() throws Exception {
		assertTrue(escolhaDeCadastro() instanceof br.com.ralratro.mobitsplaza.argo.CadastrarContaActivity);
		Activity tela = host.tocarMenu(R.id.menu_bt_pular);
		assertTrue(tela instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity);
		assertEquals("", sessao());
	}

	@Test
	public void cadastraPeloFormulario() throws Exception {
		formularioDeCadastro("Joana Lima", "joana@exemplo.com.br");
		// Tapping the birth date field opens a date picker dialog.
		host.tocar(R.id.cadastro_conta_nascimento);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1995, 2, 20);
		tocarAlerta(DialogInterface.BUTTON_POSITIVE);
		// The terms checkbox must be ticked for the sign-up to go through.
		host.tocar(R.id.cadastro_conta_termo_check);
		Activity tela = host.tocar(R.id.cadastro_conta_cadastrar);

		assertTrue(tela instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity);
		JSONObject joana = servidor.porCampo("clientes", "email", "joana@exemplo.com.br");
		assertEquals("1995-03-20", joana.getString("data_nascimento"));
		assertEquals("segredo3", joana.getString("senha"));
		// The new customer's uuid becomes the session at once.
		assertEquals(joana.getString("uuid"), sessao());
		assertTrue("the terms ticked on the form", joana.getBoolean("termo_aceito"));

		// the next start and my account don't ask for the terms again
		host = new AppHost(null);
		// With the terms already accepted, the launcher lands on the home with no terms screen.
		assertTrue(host.iniciar(AppHost.launcher()) instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity);
		host.tocar(R.id.menu_menu);
		assertTrue(host.tocar(R.id.minha_conta_button) instanceof MinhaContaActivity);
	}

	private void recuperarSenha(String emailOuCpf) throws Exception {
		host.tocar(R.id.bt_recuperar_senha);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.esqueci_minha_senha_email)).setText(emailOuCpf);
		tocarAlerta(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void recuperaASenhaPorEmailOuCpf() throws Exception {
		escolhaDeCadastro();
		host.tocar(R.id.bt_on_click_entrar);
		recuperarSenha("carlos@exemplo.com.br");

		assertEquals("Enviamos uma nova senha para carlos@exemplo.com.br.", textoDoAlerta());
		// Recovery sets the flag that asks for a password change and replaces the old password.
		assertTrue(cliente(2).getBoolean("troca_senha"));
		assertFalse("segredo2".equals(cliente(2).getString("senha")));

		// Closes the first confirmation so the next recovery's dialog is the latest one.
		tocarAlerta(DialogInterface.BUTTON_POSITIVE);
		// Customer 1's CPF finds her, and the message names her e-mail.
		recuperarSenha("529.982.247-25");
		assertEquals("Enviamos uma nova senha para mariana@exemplo.com.br.", textoDoAlerta());
		assertTrue(cliente(1).getBoolean("troca_senha"));
	}

	@Test
	public void editaAContaETrocaASenha() throws Exception {
		minhaConta();
		host.tocar(R.id.bt_on_click_editar_cadastro);
		// The server's "1990-05-12" shows as "12/05/1990" in the edit form.
		assertEquals("12/05/1990", texto(host.tela(), R.id.editar_conta_nascimento));
		escrever(R.id.editar_conta_nome, "Mariana Souza Lima");
		Activity conta = host.tocar(R.id.bt_on_click_salvar);
		// Saving returns to my account, which shows the new name.
		assertEquals("Mariana Souza Lima", texto(conta, R.id.nome_cliente_conta));
		assertEquals("Mariana Souza Lima", cliente(1).getString("nome"));
		// Fields not touched in the edit keep their stored values.
		assertEquals("1990-05-12", cliente(1).getString("data_nascimento"));
		assertEquals("F", cliente(1).getString("sexo"));

		host.tocarMenu(R.id.menu_bt_alterar_senha);
		escrever(R.id.trocar_senha_atual, "segredo1");
		escrever(R.id.trocar_senha_nova, "novasenha9");
		escrever(R.id.trocar_senha_confirmar, "novasenha9");
		// A password change returns to my account and stores the new password on the server.
		assertTrue(host.tocar(R.id.trocar_senha_bt_salvar) instanceof MinhaContaActivity);
		assertEquals("novasenha9", cliente(1).getString("senha"));
	}

	@Test
	public void excluiAConta() throws Exception {
		minhaConta();
		host.tocarMenu(R.id.menu_bt_excluir_conta);
		// Confirming opens an alert, and its positive button performs the deletion.
		host.tocar(R.id.bt_on_click_confirmar_exclusao);
		Activity tela = tocarAlerta(DialogInterface.BUTTON_POSITIVE);

		assertFalse(tela instanceof MinhaContaActivity);
		// The customer record is gone from the server and the local session is cleared.
		assertNull(cliente(1));
		assertEquals("", sessao());
	}

	@Test
	public void minhaContaMostraOsDadosESai() throws Exception {
		Activity conta = minhaConta();
		assertEquals("529.982.247-25", texto(conta, R.id.cpf_cliente_conta));
		assertEquals("12/05/1990", texto(conta, R.id.nascimento_cliente_conta));
		assertEquals("mariana@exemplo.com.br", texto(conta, R.id.email_cliente_conta));
		// WPS parking: no parking section (its receipts and card delete are NEPOS'); her loyalty statement
		assertFalse(conta.findViewById(R.id.bt_on_click_ir_para_extrato).isShown());
		assertFalse(conta.findViewById(R.id.bt_on_click_apagar_cartao).isShown());
		assertTrue(host.tocar(R.id.bt_on_click_ir_para_extrato_fidelidade) instanceof ExtratoFidelidadeActivity);
		// Back to my account, so its menu is on top again.
		host.voltar();

		host.tocarMenu(R.id.menu_bt_sair);
		Activity tela = tocarAlerta(DialogInterface.BUTTON_POSITIVE);
		assertFalse(tela instanceof MinhaContaActivity);
		assertEquals("", sessao());
		// Logging out also ends the session on the server, not only on the phone.
		assertNull(servidor.clienteDaSessao(MARIANA));
	}

	@Test
	public void revogaOParceiro() throws Exception {
		minhaConta();
		Activity parceiros = host.tocar(R.id.bt_on_click_ir_para_listar_parceiros);
		// The partner's authorization day comes from the server as shown in "dd/MM/yyyy".
		assertEquals("Autorizado em 01/12/2024", texto(parceiros, R.id.parceiro_autorizacao));
		host.tocar(R.id.parceiro_revogar);
		tocarAlerta(DialogInterface.BUTTON_POSITIVE);

		// Revoking fills the revocation day in the customer's partner identity.
		assertFalse(cliente(1).getJSONObject("identidade_nepos").isNull("termo_revogado_em"));
		// The same screen now reads as revoked, without reopening it.
		assertTrue(texto(parceiros, R.id.parceiro_autorizacao).startsWith("Revogado em "));
	}

	@Test
	public void sessaoExpiradaEncerraASessaoEAvisa() throws Exception {
		entrar("mariana@exemplo.com.br", "segredo1");
		// Expired only on the server, so the app learns of it on its next request.
		servidor.expirarSessao(MARIANA);
		host.tocar(R.id.menu_menu);
		host.tocar(R.id.minha_conta_button);

		// The app shows this alert, and its positive button clears the session.
		assertEquals("Sua sessão expirou. Entre novamente na sua conta.", textoDoAlerta());
		Activity tela = tocarAlerta(DialogInterface.BUTTON_POSITIVE);
		assertFalse(tela instanceof MinhaContaActivity);
		assertEquals("", sessao());
	}

	/**
	 * The Facebook sign-in service is not rebuilt: the phone hands the app the signed-in result its
	 * Facebook screen would return, and the app's own success path runs from there.
	 */
	private Activity entrarPeloFacebook(int botao, String facebookId) throws Exception {
		Activity tela = host.tela();
		// Tapped without following, since the started activity is the Facebook login screen, which
		// is not run here.
		AppHost.tocarParaFora(tela.findViewById(botao));
		// The intent the app started for a result; its bundle holds the login request the token
		// must match.
		org.robolectric.shadows.ShadowActivity.IntentForResult pedido = org.robolectric.Shadows.shadowOf(tela).getNextStartedActivityForResult();
		com.facebook.login.LoginClient.Request requisicao = pedido.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
		// The token is valid for one hour (3600000 ms) from now.
		java.util.Date validade = new java.util.Date(System.currentTimeMillis() + 3600000L);
		com.facebook.AccessToken token = new com.facebook.AccessToken("token-" + facebookId, requisicao.getApplicationId(), facebookId,
				requisicao.getPermissions(), null, null, com.facebook.AccessTokenSource.WEB_VIEW, validade, new java.util.Date(), validade);
		android.content.Intent resultado = new android.content.Intent()
				.putExtra("com.facebook.LoginFragment:Result", com.facebook.login.LoginClient.Result.createTokenResult(requisicao, token));
		// Delivering the result with RESULT_OK to the requesting screen runs the app's own success
		// path; seguir then follows the screens it opens.
		org.robolectric.Shadows.shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, resultado);
		return host.seguir();
	}

	@Test
	public void entraPeloFacebook() throws Exception {
		// Links Facebook id "fb-1001" to Mariana's record, so this Facebook log-in finds her.
		cliente(1).put("facebook_id", "fb-1001");
		escolhaDeCadastro();
		host.tocar(R.id.bt_on_click_entrar);
		Activity tela = entrarPeloFacebook(R.id.bt_entrar_com_facebook, "fb-1001");

		assertTrue(tela instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity);
		assertEquals(MARIANA, sessao());
	}

	@Test
	public void cadastraPeloFacebook() throws Exception {
		escolhaDeCadastro();
		Activity tela = entrarPeloFacebook(R.id.bt_on_click_cadastro_facebook, "fb-2002");
		// An unknown Facebook id leads to the sign-up form, which still has to be filled.
		assertTrue(tela instanceof CadastroContaActivity);

		escrever(R.id.cadastro_conta_cpf, "390.533.447-05");
		escrever(R.id.cadastro_conta_nome, "Joana Lima");
		escrever(R.id.cadastro_conta_email, "joana@exemplo.com.br");
		escrever(R.id.cadastro_conta_ddd, "19");
		escrever(R.id.cadastro_conta_telefone, "991112222");
		escrever(R.id.cadastro_conta_cep, "13015-001");
		// No password fields are filled in this sign-up, and the date is typed rather than picked.
		escrever(R.id.cadastro_conta_nascimento, "20/03/1995");
		host.tocar(R.id.cadastro_conta_termo_check);
		tela = host.tocar(R.id.cadastro_conta_cadastrar);

		assertTrue(tela instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity);
		// The new record is found by its Facebook id, which the sign-up stored.
		JSONObject joana = servidor.porCampo("clientes", "facebook_id", "fb-2002");
		assertEquals("joana@exemplo.com.br", joana.getString("email"));
		assertEquals(joana.getString("uuid"), sessao());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void senhaErradaEhRecusada() throws Exception {
		Activity tela = entrar("mariana@exemplo.com.br", "errada");

		// A wrong password keeps the user on the log-in screen with an alert, clears the password
		// field and stores no session.
		assertTrue(tela instanceof EntrarContaActivity);
		assertEquals("E-mail ou senha incorretos.", textoDoAlerta());
		assertEquals("", texto(tela, R.id.entrar_conta_senha));
		assertEquals("", sessao());
	}

	@Test
	public void respostaIncompletaLevaACompletarOCadastro() throws Exception {
		// An empty CPF on the server makes the log-in lead to the completion form instead of the
		// home.
		cliente(2).put("cpf", "");
		Activity tela = entrar("carlos@exemplo.com.br", "segredo2");
		assertTrue(tela instanceof CompletarCadastroContaActivity);
		// The completion form starts with the e-mail the server already has.
		assertEquals("carlos@exemplo.com.br", texto(tela, R.id.cadastro_conta_email));

		escrever(R.id.cadastro_conta_cpf, "111.444.777-35");
		host.tocar(R.id.cadastro_conta_termo_check);
		tela = host.tocar(R.id.cadastro_conta_cadastrar);
		assertTrue(tela instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity);
		// Completion stores the CPF and the accepted terms, then logs in.
		assertEquals("111.444.777-35", cliente(2).getString("cpf"));
		assertTrue(cliente(2).getBoolean("termo_aceito"));
		assertEquals(cliente(2).getString("uuid"), sessao());
	}

	@Test
	public void primeiroAcessoPedeOsTermos() throws Exception {
		// Carlos has not accepted the terms, so his log-in shows the terms screen first.
		Activity tela = entrar("carlos@exemplo.com.br", "segredo2");
		assertTrue(tela instanceof TermoDeUsoRalratroPlazaActivity);

		tela = host.tocar(R.id.bt_aceitar_termo);
		assertTrue(tela instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity);
		assertTrue(cliente(2).getBoolean("termo_aceito"));
		assertEquals(cliente(2).getString("uuid"), sessao());
	}

	@Test
	public void recusarOsTermosEncerraASessao() throws Exception {
		entrar("carlos@exemplo.com.br", "segredo2");
		// Refusing opens a confirmation alert; its positive button ends the session.
		host.tocar(R.id.bt_recusar_termo);
		Activity tela = tocarAlerta(DialogInterface.BUTTON_POSITIVE);

		assertTrue(tela instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity);
		assertFalse(cliente(2).getBoolean("termo_aceito"));
		assertEquals("", sessao());
	}

	@Test
	public void cadastroComEmailJaUsadoEhRecusado() throws Exception {
		// The customer count is kept to show that a refused sign-up adds no record.
		int clientes = servidor.lista("clientes").length();
		formularioDeCadastro("Outra Mariana", "mariana@exemplo.com.br");
		escrever(R.id.cadastro_conta_nascimento, "20/03/1995");
		host.tocar(R.id.cadastro_conta_termo_check);
		Activity tela = host.tocar(R.id.cadastro_conta_cadastrar);

		assertTrue(tela instanceof CadastroContaActivity);
		// The server's refusal shows in the form's error text and the form stays open.
		assertEquals("Conta já cadastrada.", texto(tela, R.id.cadastro_conta_texto_erros));
		assertEquals(clientes, servidor.lista("clientes").length());
	}

	@Test
	public void camposVaziosNaoChegamAoServidor() throws Exception {
		escolhaDeCadastro();
		host.tocar(R.id.bt_on_click_entrar);
		Activity tela = host.tocar(R.id.bt_entrar);

		assertTrue(tela instanceof EntrarContaActivity);
		// Both empty-field messages come joined by a newline.
		assertEquals("Preencha o campo e-mail.\nPreencha o campo senha.", ((EntrarContaActivity) tela).erro);
		// No log-in request was built, so nothing reached the server.
		assertNull(((EntrarContaActivity) tela).loginRequest);
	}

	@Test
	public void edicaoComEmailDeOutraContaEhRecusada() throws Exception {
		minhaConta();
		host.tocar(R.id.bt_on_click_editar_cadastro);
		escrever(R.id.editar_conta_email, "carlos@exemplo.com.br");
		Activity tela = host.tocar(R.id.bt_on_click_salvar);

		assertTrue(tela instanceof EditarContaActivity);
		// The e-mail already used by Carlos is refused and Mariana's stored e-mail stays the same.
		assertEquals("Este e-mail já está cadastrado.", texto(tela, R.id.editar_conta_texto_erros));
		assertEquals("mariana@exemplo.com.br", cliente(1).getString("email"));
	}
}
