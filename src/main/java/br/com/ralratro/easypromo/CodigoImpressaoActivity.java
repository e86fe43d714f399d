/*
 * Asks for a printer code and prints the promotion passed in the promocao intent extra. imprimir
 * opens a non-cancelable progress dialog and starts an ImpressaoTask with this activity as its
 * listener. onTaskSuccess copies the returned impressao into the held promotion and opens
 * SucessoImpressaoActivity for a result, and onActivityResult closes this screen once that
 * returns. onTaskError shows the server's message for code -400 and a generic text otherwise. Both
 * callbacks dismiss the dialog that imprimir opened, so they rely on imprimir having run first.
 */
package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import watchers.CodigoImpressoraTextWatcher;

import app.backnav.AlertDialogBuilder;

import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.DialogClickListener;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import tasks.ImpressaoTask;
import tasks.PromocoesListener;
import tasks.TaskResult;

import app.model.Promocao;

import util.DateFormatter;

/**
 * Implementa a tela que solicita o código da impressora para imprimir a promoção.
 */
public class CodigoImpressaoActivity extends BaseAnalyticsActivity implements PromocoesListener
{
	/**
	 * Set from the intent in onCreate and updated with the print result before it is passed on.
	 */
	public Promocao promocao;
	public EditText codigoImpressoraEditText;
	public ProgressDialog progressDialog;
	public ImpressaoTask impressaoTask;

	public final void showError(String errorMessage)
	{
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(getString(R.string.ep_erro_imprimir));
		builder.setMessage(errorMessage);
		builder.setPositiveButton(R.string.ep_botao_ok, new DialogClickListener(0,this));
		builder.show();
	}

	@Override
	public final void onTaskError(TaskResult resultado)
	{
		if (this.progressDialog.isShowing())
		{
			this.progressDialog.dismiss();
		}
		ErroConexaoException exception = resultado.erro;
		// Only code -400 uses the error's own message; any other code gets the generic
		// unexpected-connection text.
		if (exception.code == -400)
		{
			showError(exception.getErrorMessage());
		}
		else
		{
			showError(getString(R.string.ep_erro_conexao_inesperado));
		}
	}

	public void imprimir(View view)
	{
		this.progressDialog = ProgressDialog.show(this, null, getString(R.string.ep_aguarde_localizando_impressora), true);
		this.progressDialog.setCancelable(false);
		// The code is sent exactly as typed; this method runs no checks of its own.
		String codigoImpressora = this.codigoImpressoraEditText.getText().toString();
		this.impressaoTask = new ImpressaoTask(this, this, this.promocao, codigoImpressora);
		this.impressaoTask.executar();
	}

	@Override
	public void onDestroy()
	{
		// Cancels the pending print, so its answer never reaches this torn-down screen.
		if (this.impressaoTask != null)
		{
			this.impressaoTask.cancelar();
			this.impressaoTask = null;
		}

		super.onDestroy();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Closes whatever the request or result code, so returning from the success screen also
		// leaves this one.
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.codigo_impressao);

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.ep_impressao);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (getIntent() != null)
		{
			this.promocao = (Promocao)getIntent().getParcelableExtra("promocao");
		}
		this.codigoImpressoraEditText = ((EditText)findViewById(R.id.codigoImpressora));
		this.codigoImpressoraEditText.addTextChangedListener(new CodigoImpressoraTextWatcher(this));
		this.codigoImpressoraEditText.requestFocus();

		// Together with the focus request above, this opens the keyboard as soon as the screen
		// appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		DateFormatter.registrarTela(this, getString(R.string.ep_ga_tela_codigo_impressao_app));
	}

	@Override
	public final void onTaskSuccess(TaskResult resultado)
	{
		if (this.progressDialog.isShowing())
		{
			this.progressDialog.dismiss();
		}
		Promocao promocao = (Promocao)resultado.getResultado();
		// Only the impressao field is taken from the result; the rest of the held promotion is
		// kept and sent to the success screen.
		this.promocao.impressao = promocao.impressao;
		Intent intent = new Intent(this, SucessoImpressaoActivity.class);
		intent.putExtra("promocao", this.promocao);
		startActivityForResult(intent, 0);
	}
}
