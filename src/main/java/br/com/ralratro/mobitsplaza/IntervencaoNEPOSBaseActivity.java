/*
 * Screen that asks the user to authorise the partner named by the nepos strings. onCreate fills in
 * the image, title and description, and sends users without a session token to account
 * registration first. It also makes the authorise button depend on the terms checkbox when a terms
 * link exists. The registration result comes back through onActivityResult; authorising shows a
 * blocking progress dialog and starts a ConexaoTask, and cancelling simply closes the screen.
 * Every method casts this to IntervencaoNEPOSActivity, so the class only works as that subclass.
 */
package br.com.ralratro.mobitsplaza;

import androidx.core.content.ContextCompat;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.easypromo.componente.TextViewCustomFont;

import analytics.AnalyticsTracker;

import conexoes.ConexaoTask;

import app.model.ClienteFidelidade;

import session.SessionManager;

public abstract class IntervencaoNEPOSBaseActivity extends NavigationBaseActivity {

	/**
	 * Logs exibir_termos and opens the terms screen on the nepos terms link, with the same
	 * VERTERMO and URL extras used by InstrucoesClickListener2.
	 */
	public void irParaTermoDeUso(View view) {
		IntervencaoNEPOSActivity activity = (IntervencaoNEPOSActivity) this;

		Bundle b = new Bundle();
		b.putString("categoria", activity.getString(R.string.ga_parceiro_estacionamento));
		this.analytics.logEvent("exibir_termos", b);

		Intent i = new Intent(this.getApplicationContext(), RalratroPlazaApplication.apiClient.criarInstancia(TermoDeUsoActivity.class).getClass());
		i.putExtra("VERTERMO", true);
		i.putExtra("URL", activity.getString(R.string.nepos_termos_de_uso));
		this.startActivity(i);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 4000 is the registration request sent from onCreate. A successful return closes this
		// screen with RESULT_OK only if the user is now authenticated; otherwise the screen stays
		// open for a manual authorise. Cancelling registration also closes this screen, because no
		// account is left to authorise.
		if (requestCode == 4000) {
			if(resultCode == RESULT_OK) {

				IntervencaoNEPOSActivity activity = (IntervencaoNEPOSActivity) this;

				final ClienteFidelidade cliente = new ClienteFidelidade(activity);
				if (cliente.estaAutenticado()) {
					this.setResult(RESULT_OK);
					this.finish();
				}
			} else if (resultCode == RESULT_CANCELED) {
				this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClickAutorizar(View view) {
		IntervencaoNEPOSActivity activity = (IntervencaoNEPOSActivity) this;

		Bundle b = new Bundle();
		b.putString("categoria", activity.getString(R.string.ga_parceiro_estacionamento) );
		this.analytics.logEvent("autorizar_parceiro", b);

		// The dialog cannot be cancelled, so the user cannot act again while ConexaoTask runs; the
		// task receives the session token and the current time in milliseconds.
		activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.autenticando), true);
		activity.progressDialog.setCancelable(false);
		activity.conexao = new ConexaoTask(activity, SessionManager.getToken(activity), System.currentTimeMillis());
		activity.conexao.iniciar();
	}

	/**
	 * Logs the cancellation and closes without setting a result, so the caller sees the default
	 * canceled result.
	 */
	public void onClickCancelar(View view) {
		IntervencaoNEPOSActivity activity = (IntervencaoNEPOSActivity) this;

		Bundle b = new Bundle();
		b.putString("categoria", activity.getString(R.string.ga_parceiro_estacionamento));
		this.analytics.logEvent("cancelar_autorizar_parceiro", b);
		this.finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		IntervencaoNEPOSActivity activity = (IntervencaoNEPOSActivity) this;

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.intervencao_parceiro);

		ImageView imagem = (ImageView) findViewById(R.id.intervencao_imagem);
		imagem.setBackground(ContextCompat.getDrawable(this, 2131230841));

		TextView titulo = (TextViewCustomFont) findViewById(R.id.instrucao_intervencao_titulo);
		titulo.setText(getString(R.string.intervencao_parceiro_titulo_masculino, activity.getString(R.string.nepos_nome), activity.getString(R.string.nepos_parceiro)));

		TextView descricao = (TextViewCustomFont) findViewById(R.id.instrucao_intervencao_descricao);
		descricao.setText(getString(R.string.intervencao_parceiro_descricao, activity.getString(R.string.nepos_dados), activity.getString(R.string.nepos_parceiro)));

		// sem conta cadastrada, abre o cadastro antes de autorizar
		if(SessionManager.getToken(this).equals("")) {
			Intent i = new Intent(this.getApplicationContext(), RalratroPlazaApplication.apiClient.criarInstancia(CadastrarContaActivity.class).getClass());
			i.putExtra("index_tela", 101);

			// Request code 4000 is matched in onActivityResult; index_tela 101 is passed through
			// to the registration screen unchanged.
			startActivityForResult(i, 4000);
		}

		Button autorizar = (Button) findViewById(R.id.intervencao_autorizar);

		// When a terms link exists, authorising waits for the checkbox through TermoCheckListener;
		// when there is none, the terms row is hidden and the button is enabled at once.
		if (activity.getString(R.string.nepos_termos_de_uso) != null && !activity.getString(R.string.nepos_termos_de_uso).equals("")) {
			CheckBox termoCheck = (CheckBox) findViewById(R.id.intervencao_termo_check);
			termoCheck.setOnClickListener(new TermoCheckListener(autorizar, termoCheck));

		} else {
			((LinearLayout)findViewById(R.id.termo_de_uso_layout)).setVisibility(View.GONE);
			autorizar.setEnabled(true);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Registers this screen view with the analytics tracker each time the screen returns to
		// the foreground.
		AnalyticsTracker.registrarTela(this, ((IntervencaoNEPOSActivity) this).getString(R.string.ga_intervencao_parceiro_estacionamento));
	}
}
