package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.framework.PaymentHandler;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import stubs.MallServer;

/** Parking in the main app: the entry, NEPOS payment and the saved spot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EstacionamentoTest {

	private MallServer servidor;
	private final AppHost host = new AppHost(new File("target/screens-estacionamento"));

	@Before
	public void ligar() throws Exception {
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		AppHost.provedores();
		AppHost.permissoesConcedidas();
		AppHost.espacoLivre(4096);
		AppHost.rede(true);
		PaymentHandler.sInstance = null;
	}

	@After
	public void desligar() {
		servidor.stop();
	}

	/** This build of the app with another parking integration in its manifest meta-data. */
	private static void integracao(int recurso) throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putInt("PAGAMENTO_DISPONIVEL", app.getResources().getInteger(recurso));
	}

	/** From the launcher to home, past the account instructions, then the parking button. */
	private Activity abrirEstacionamento() throws Exception {
		host.iniciar(AppHost.launcher());
		for (int i = 0; i < 3 && !(host.tela() instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity); i++) {
			host.voltar();
		}
		return host.tocar(R.id.bt_ir_para_estacionamento);
	}

	/** The log-in gate: the user enters with e-mail and password. */
	private Activity entrar(String email, String senha) throws Exception {
		((CadastrarContaActivity) host.tela()).onClickEntrar(null);
		host.seguir();
		EntrarContaActivity entrar = (EntrarContaActivity) host.tela();
		((EditText) entrar.findViewById(R.id.entrar_conta_email)).setText(email);
		((EditText) entrar.findViewById(R.id.entrar_conta_senha)).setText(senha);
		entrar.entrar(null);
		if (host.seguir() instanceof TermoDeUsoRalratroPlazaActivity) {
			// a first log-in asks to accept the terms of use
			((TermoDeUsoRalratroPlazaActivity) host.tela()).aceitarTermo(null);
			host.seguir();
		}
		return host.tela();
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/** Plain NEPOS: the customer logs in and sees the ticket look-up. */
	private Activity consultaNepos(String email, String senha) throws Exception {
		integracao(R.integer.pagamento_nepos);
		abrirEstacionamento();
		return entrar(email, senha);
	}

	/** Types the ticket number and taps "Consultar". */
	private Activity consultar(String ticket) throws Exception {
		((EditText) host.tela().findViewById(R.id.estacionamento_nepos_numero_ticket)).setText(ticket);
		return host.tocar(R.id.estacionamento_nepos_consultar_ticket);
	}

	@Test
	public void estacionamentoAbreOFrameworkDoWpsDepoisDoLogin() throws Exception {
		assertTrue(abrirEstacionamento() instanceof CadastrarContaActivity);
		Activity tela = entrar("mariana@exemplo.com.br", "segredo1");

		assertTrue(tela instanceof FrameworkEstacionamentoFragmentActivity);
		assertTrue(((FrameworkEstacionamentoFragmentActivity) tela).getSupportFragmentManager()
				.findFragmentById(R.id.framework_estacionamento_fragment_container) instanceof parking.ticket.ParkingTicketFragment);
	}

	@Test
	public void neposConsultaOTicketComOValorCalculadoPeloServidor() throws Exception {
		consultaNepos("mariana@exemplo.com.br", "segredo1");
		Activity tela = consultar("8880001");

		assertTrue(tela instanceof PagarTicketNEPOSActivity);
		assertEquals("8880001", texto(tela, R.id.pagamento_numero_ticket));
		assertEquals("R$ 12,50", texto(tela, R.id.pagamento_tarifa_ticket));
	}

	@Test
	public void neposPagaOTicketComCartaoEMostraORecibo() throws Exception {
		consultaNepos("mariana@exemplo.com.br", "segredo1");
		Activity tela = consultar("8880001");
		((android.widget.Spinner) tela.findViewById(R.id.pagamento_bandeira_cartao)).setSelection(1);
		((EditText) tela.findViewById(R.id.pagamento_numero_cartao)).setText("4111111111111111");
		((EditText) tela.findViewById(R.id.pagamento_validade_cartao)).setText("12/2031");
		((EditText) tela.findViewById(R.id.pagamento_codigo_cartao)).setText("123");
		tela = host.tocar(R.id.bt_pagar_ticket);

		assertTrue(tela instanceof ReciboNEPOSActivity);
		assertEquals("XXXX-XXXX-XXXX-1111", texto(tela, R.id.recibo_nepos_cartao_destaque));
		assertEquals("R$ 12,50", texto(tela, R.id.recibo_nepos_valor_pago));
		assertEquals("8880001", texto(tela, R.id.recibo_nepos_cod_barras));
	}

	@Test
	public void neposListaOsRecibosEAbreUm() throws Exception {
		consultaNepos("mariana@exemplo.com.br", "segredo1");
		Activity tela = host.tocarMenu(R.id.menu_bt_comprovantes_nepos);
		assertTrue(tela instanceof ExtratoNEPOSActivity);
		android.widget.ListView lista = tela.findViewById(android.R.id.list);
		assertEquals(1, lista.getAdapter().getCount());
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		tela = host.seguir();

		assertTrue(tela instanceof ReciboNEPOSActivity);
		assertEquals("8880002", texto(tela, R.id.recibo_nepos_cod_barras));
		assertEquals("R$ 20,00", texto(tela, R.id.recibo_nepos_valor_total));
	}

	@Test
	public void neposPedeAutorizacaoDoParceiroAntesDaConsulta() throws Exception {
		Activity tela = consultaNepos("carlos@exemplo.com.br", "segredo2");
		assertTrue(tela instanceof IntervencaoNEPOSActivity);
		host.tocar(R.id.intervencao_termo_check);
		tela = host.tocar(R.id.intervencao_autorizar);

		assertTrue(tela instanceof EstacionamentoActivity);
		assertNotNull(tela.findViewById(R.id.estacionamento_nepos_numero_ticket));
		assertTrue(new app.model.ClienteFidelidade(tela).estaCadastrado());
	}

	@Test
	public void guardaAVagaEAMostraDepoisDeReiniciar() throws Exception {
		host.iniciar(AppHost.launcher());
		for (int i = 0; i < 3 && !(host.tela() instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity); i++) {
			host.voltar();
		}
		host.tocar(R.id.menu_menu);
		Activity tela = host.tocar(R.id.menu_guardar_vaga);
		((android.widget.Spinner) tela.findViewById(R.id.estacionamento_spinner_piso)).setSelection(1);
		host.seguir();
		((android.widget.Spinner) tela.findViewById(R.id.estacionamento_spinner_setor)).setSelection(2);
		tela = host.tocar(R.id.estacionamento_bt_salvar);
		assertEquals("G1 - A3", texto(tela, R.id.estacionamento_vaga_marcada));

		AppHost outra = new AppHost(null);
		outra.iniciar(new android.content.Intent(tela, br.com.ralratro.mobitsplaza.argo.campinasshopping.GuardarVagaActivity.class));
		assertEquals("G1 - A3", texto(outra.tela(), R.id.estacionamento_vaga_marcada));
		assertEquals(android.view.View.VISIBLE, outra.tela().findViewById(R.id.estacionamento_vaga_salva).getVisibility());
		outra.tocar(R.id.estacionamento_bt_limpar);
		assertEquals(android.view.View.VISIBLE, outra.tela().findViewById(R.id.estacionamento_opcoes_vaga).getVisibility());
	}
}
