package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.ralratro.mbframeworkestacionamento.ComprovantePagamentoEstacionamentoActivity;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import parking.ticket.ParkingTicketFragment;
import stubs.MallServer;

/** The WPS parking framework's jobs, from the home's parking button. */
@RunWith(RobolectricTestRunner.class)
public class WpsTest {

	private MallServer servidor;
	private final AppHost host = new AppHost(null);

	@Before
	public void ligar() throws Exception {
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		AppHost.provedores();
		AppHost.permissoesConcedidas();
		AppHost.espacoLivre(4096);
		AppHost.rede(true);
	}

	@After
	public void desligar() {
		servidor.stop();
	}

	/** Mariana signed in earlier: the app keeps the customer the server returned. */
	private static void sessaoDaMariana() throws Exception {
		JSONObject cliente = new JSONObject().put("id", 1).put("uuid", "b3f0c7a2-1111-4c55-9e01-000000000001")
				.put("nome", "Mariana Souza").put("cpf", "529.982.247-25").put("termo_aceito", true);
		RuntimeEnvironment.getApplication().getSharedPreferences("cliente", 0).edit()
				.putString("cliente_objeto", cliente.toString()).commit();
	}

	/** From the launcher: the account instructions later (back), then the home's parking button. */
	private Activity estacionamento() throws Exception {
		sessaoDaMariana();
		host.iniciar(AppHost.launcher());
		host.voltar();
		return host.tocar(R.id.bt_ir_para_estacionamento);
	}

	private Activity consultar(String numero) throws Exception {
		estacionamento();
		((EditText) host.tela().findViewById(R.id.estacionamento_numero_ticket)).setText(numero);
		return host.tocar(R.id.estacionamento_consultar_ticket);
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString().replace('\u00a0', ' ');
	}

	@Test
	public void entraNoFrameworkComAGaragemEASessao() throws Exception {
		Activity tela = estacionamento();

		assertTrue(((FragmentActivity) tela).getSupportFragmentManager().getFragments().get(0) instanceof ParkingTicketFragment);
		MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(tela);
		assertEquals(tela.getResources().getInteger(R.integer.id_estabelecimento_estacionamento_wps), framework.getGaragem());
		assertEquals("b3f0c7a2-1111-4c55-9e01-000000000001", framework.getCodigoCliente());
	}

	@Test
	public void consultaOTicketDigitado() throws Exception {
		Activity tela = consultar("123456789012");

		assertTrue(tela instanceof PagarTicketWPSActivity);
		assertEquals("123456789012", texto(tela, R.id.pagamento_numero_ticket));
		assertEquals("Valor a pagar: R$ 15,00", ((PagarTicketWPSActivity) tela).controleValorAPagar.textoValor.getText().toString().replace('\u00a0', ' '));
	}

	@Test
	public void pagaComUmCartaoNovoEGuardaOCartao() throws Exception {
		Activity tela = consultar("123456789012");
		((EditText) tela.findViewById(R.id.pagamento_bandeira_cartao)).setText("Visa");
		((EditText) tela.findViewById(R.id.pagamento_numero_cartao)).setText("4111111111111111");
		((EditText) tela.findViewById(R.id.pagamento_validade_cartao)).setText("12/2030");
		((EditText) tela.findViewById(R.id.pagamento_nome_cartao)).setText("MARIANA SOUZA");
		((EditText) tela.findViewById(R.id.pagamento_codigo_cartao)).setText("123");
		host.tocar(R.id.pagamento_guardar_cartao_check);
		tela = host.tocar(R.id.bt_pagar);

		assertTrue(String.valueOf(tela), tela instanceof ComprovantePagamentoEstacionamentoActivity);
		assertEquals("123456789012", texto(tela, R.id.comprovante_numero_ticket));
		assertEquals("Ticket 123456789012 pago: R$ 15,00", texto(tela, R.id.comprovante_texto));
		assertEquals("XXXX-XXXX-XXXX-1111", tela.getSharedPreferences("CARTAOWPSb3f0c7a2-1111-4c55-9e01-000000000001", 0).getString("CARTAOMASCARADO", ""));
	}
}
