/*
 * Collects a customer's registration data (CPF, name, birth date, e-mail and gender), checks it
 * locally and sends it through a CadastroTask, with this activity as the task's listener. onCreate
 * binds the views and fills them from intent extras. onResume sets the keyboard navigation over
 * whichever fields are visible and enabled. enviar validates through validarCampos, shows a
 * blocking progress dialog and starts the task. The task answers through onTaskSuccess, which
 * saves the response and finishes with RESULT_OK, or through onTaskError, which shows the error;
 * both dismiss the dialog that enviar opened, so they rely on enviar having run first.
 */
package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.CadastroClickListener;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.NavigationHelpers;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import watchers.DataNascimentoTextWatcher;

import tasks.CadastroTask;
import tasks.PromocoesListener;
import tasks.TaskResult;

import modelo.CadastroResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import util.DateFormatter;

import app.work.model.ActivityRouter;
import app.work.model.ServiceHelper;

/**
 * Implementa a tela de cadastro do cliente.
 *
 */
public class CadastroActivity extends BaseAnalyticsActivity implements PromocoesListener
{
	public static final int FLAG_NONE = 0;
	public EditText cpfEditText;
	public EditText nomeEditText;
	public EditText dataNascimentoEditText;
	public EditText emailEditText;
	public TextView mensagemErroTextView;
	public LinearLayout atencaoLayout;
	public Button salvarButton;
	public Spinner sexoSpinner;
	/**
	 * Created in enviar; both task callbacks dismiss it, so they expect enviar to have set it.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Held so onDestroy can cancel a request that is still running.
	 */
	public CadastroTask cadastroTask;
	/**
	 * Field list last applied by configurarNavegacaoCampos; it is null until the first run, which
	 * is the only run that moves focus to the first field.
	 */
	public List lastFocusFields;
	public CheckBox termoCheckbox;

	/**
	 * Verifica se os campos informados pelo usuário são válidos.
	 * 
	 * @return <code>true</code> se os campos são válidos e <code>false</code> caso contrário.
	 */
	public final boolean validarCampos()
	{
		String cpf = cpfEditText.getText().toString();
		String nome = nomeEditText.getText().toString();
		String dataNascimento = dataNascimentoEditText.getText().toString();
		String email = emailEditText.getText().toString();
		// Each failed check appends its message and a newline, so all problems are reported
		// together instead of stopping at the first one.
		StringBuilder mensagemErro = new StringBuilder();
		// A selected entry equal to the cadastro_sexo string counts as no gender chosen.
		if (getString(R.string.cadastro_sexo).equalsIgnoreCase(sexoSpinner.getSelectedItem().toString()))
		{
			mensagemErro.append(getString(R.string.ep_genero_obrigatorio));
			mensagemErro.append("\n");
		}
		// CPF is checked only while its field is enabled; a disabled field skips the check.
		if (cpfEditText.isEnabled() && (cpf.isEmpty() || !ActivityRouter.validarCpf(cpf)))
		{
			mensagemErro.append(getString(R.string.ep_cpf_invalido));
			mensagemErro.append("\n");
		}
		if (nome.isEmpty())
		{
			mensagemErro.append(getString(R.string.ep_nome_obrigatorio));
			mensagemErro.append("\n");
		}
		if(!dataNascimento.isEmpty())
		{
			// Expects day/month/year, e.g. 15/03/1985.
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			dateFormat.setLenient(false);// Pega dados invalidos (Ex. 88/98/4959). Deixando como true ele faz "parse" com sucesso.

			Date date = null;
			try
		  {
		  	date = dateFormat.parse(dataNascimento);
		  }
			catch (ParseException e)
		  {
		  	// A parse failure leaves date null, which is reported below as an invalid date instead
		  	// of throwing; e.g. 31/02/1990 fails in strict mode.
		  	e.printStackTrace();
		  }
			// Lower bound of 1 January 1900, keeping the current time of day because only year,
			// month and day are set; earlier dates are rejected.
			Calendar dateAux = Calendar.getInstance();
			dateAux.set(Calendar.YEAR,1900);
			dateAux.set(Calendar.MONTH,0);
			dateAux.set(Calendar.DAY_OF_MONTH,1);

	    boolean bDataInvalida = date == null || dateAux.getTime().after(date);

			if(bDataInvalida)
			{
				mensagemErro.append(getString(R.string.ep_data_nascimento_invalida));
				mensagemErro.append("\n");
			}
		}
		else
		{
			// An empty birth date gets the same message as a malformed one, so the field is
			// mandatory.
			mensagemErro.append(getString(R.string.ep_data_nascimento_invalida));
			mensagemErro.append("\n");
		}
		if (email.isEmpty() || !email.trim().matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}"))
		{
			mensagemErro.append(getString(R.string.ep_email_invalido));
			mensagemErro.append("\n");
		}
		// Any appended message means failure: the banner shows the joined text and false stops
		// enviar from sending.
		if (!mensagemErro.toString().isEmpty())
		{
			showErrorMessage(mensagemErro.toString());
			return false;
		}
		return true;
	}

	/**
	 * Configura a ordem de foco e a ação do teclado dos campos visíveis.
	 */
	public final void configurarNavegacaoCampos()
	{
		List fields = getVisibleFields();
		// Reconfigures only when the set of visible, enabled fields differs from the last run, so
		// repeated onResume calls leave focus where it is.
		if (!fields.equals(lastFocusFields))
		{
			for(int i = 0; i < fields.size(); i++){
				EditText editText = (EditText)fields.get(i);
				
				if(i == 0 && lastFocusFields == null)
				{
					editText.requestFocus();
				}
				// Every field but the last gets a Next action pointing to the following field, and
				// the last gets Done; e.g. with CPF disabled the chain runs name, birth date,
				// e-mail, and e-mail shows Done.
				if (i < fields.size() - 1)
				{
					editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					editText.setNextFocusDownId(((EditText)fields.get(i+1)).getId());
				}
				else
				{
					editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
				// The focused field's keyboard is restarted, hidden and shown again so it picks up
				// the action just set.
				if (editText.isFocused())
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.restartInput(editText);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					imm.showSoftInput(editText, 0);
				}
			}
			lastFocusFields = fields;
		}
	}

	public final void showErrorMessage(String msg){
		mensagemErroTextView.setText(msg);
		// Reveals the warning banner and scrolls the form to the top so the message is in view.
		atencaoLayout.setVisibility(View.VISIBLE);
		((ScrollView)findViewById(R.id.scrollView)).smoothScrollTo(0, 0);
	}

	public final void showToast(int msg){
		Toast generalErrorToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		// Centred short toast, used for errors that carry no message of their own.
		generalErrorToast.setGravity(Gravity.CENTER, 0, 0);
		generalErrorToast.show();
	}
	
	/**
	 * The order here (CPF, name, birth date, e-mail) becomes the keyboard navigation order; hidden
	 * or disabled fields are left out.
	 */
	public ArrayList getVisibleFields()
	{
		ArrayList list = new ArrayList();
		if (cpfEditText.getVisibility() == View.VISIBLE && cpfEditText.isEnabled())
		{
			list.add(cpfEditText);
		}
		if (nomeEditText.getVisibility() == View.VISIBLE && nomeEditText.isEnabled())
		{
			list.add(nomeEditText);
		}
		if (dataNascimentoEditText.getVisibility() == View.VISIBLE && dataNascimentoEditText.isEnabled())
		{
			list.add(dataNascimentoEditText);
		}
		if (emailEditText.getVisibility() == View.VISIBLE && emailEditText.isEnabled())
		{
			list.add(emailEditText);
		}
		return list;
	}

	/**
	 * Valida os campos do formulário de cadastro e inicia a tarefa de cadastro com os dados preenchidos.
	 * 
	 * @param view não utilizado.
	 */
	public void enviar(View view)
	{
		// When validation fails nothing is sent and no dialog is shown; validarCampos has already
		// filled the banner.
		if (validarCampos())
		{
			ServiceHelper params = ServiceHelper.forContext(this);
			params.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
			// Logs the start of sign-up before the request, so an attempt is counted even if it
			// later fails.
			analytics.logEvent("sign_up_iniciado", (Bundle) params.slotA);

			String cpf = cpfEditText.getText().toString();
			String nome = nomeEditText.getText().toString();
			String dataNascimento = dataNascimentoEditText.getText().toString();
			String email = emailEditText.getText().toString();
			// Maps the spinner label to the code that is sent: feminine to F, prefer-not-to-say to
			// an empty string, masculine to M; any other label leaves the cadastro_sexo text
			// itself.
			String sexo = getString(R.string.cadastro_sexo);
			
			if (getString(R.string.cadastro_feminino).equalsIgnoreCase(sexoSpinner.getSelectedItem().toString()))
			{
				sexo = "F";
			}
			else if (getString(R.string.cadastro_prefiro_nao_informar).equalsIgnoreCase(sexoSpinner.getSelectedItem().toString()))
			{
				sexo = "";
			}
			else if (getString(R.string.cadastro_masculino).equalsIgnoreCase(sexoSpinner.getSelectedItem().toString()))
			{
				sexo = "M";
			}
			NavigationHelpers.hideKeyboard(this);
			// The non-cancelable dialog blocks further taps until a task callback dismisses it.
			this.progressDialog = ProgressDialog.show(this, null, getString(R.string.ep_aguarde), true);
			this.progressDialog.setCancelable(false);
			SharedPreferences prefs = getSharedPreferences(getString(R.string.shared_pref_prefix), MODE_PRIVATE);
			// Stored push token, or null if none was saved; it travels with the form data.
			String token = prefs.getString("gcmToken", null);
			cadastroTask = new CadastroTask(this, this, cpf, nome, email, sexo, dataNascimento,token);
			cadastroTask.executar();
		}
	}

	@Override
	public void onTaskError(TaskResult resultado)
	{
		if (this.progressDialog.isShowing())
		{
			this.progressDialog.dismiss();
		}

		ErroConexaoException exception = resultado.erro;
		if (exception instanceof ErroConexaoException)
		{
			// A non-empty message from the error goes to the banner; otherwise a generic toast is
			// shown and the banner is hidden so an older message does not remain.
			if (!exception.getErrorMessage().isEmpty())
			{
				showErrorMessage(exception.getErrorMessage());
			}
			else
			{
				showToast(R.string.ep_ep_erro_conexao_realizar_cadastro);
				this.atencaoLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			// With no connection error object, the same generic toast is shown and the banner is
			// hidden.
			this.atencaoLayout.setVisibility(View.GONE);
			showToast(R.string.ep_ep_erro_conexao_realizar_cadastro);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cadastro);

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.ep_cadastro);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		this.cpfEditText = (EditText)findViewById(R.id.cpfEditText);
		this.nomeEditText = (EditText)findViewById(R.id.nomeEditText);
		
		this.dataNascimentoEditText = (EditText)findViewById(R.id.dataNascimentoEditText);
		this.dataNascimentoEditText.addTextChangedListener(new DataNascimentoTextWatcher(dataNascimentoEditText, 0));
		
		this.sexoSpinner = (Spinner)findViewById(R.id.cadastro_conta_sexo);
		// Spinner entries come from the sexo string array, while validarCampos and enviar compare
		// the selected text with the cadastro_* strings, so the two must match.
		ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sexo));
		
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.sexoSpinner.setAdapter(spinnerArrayAdapter);
		
		this.emailEditText = (EditText)findViewById(R.id.emailEditText);
		this.mensagemErroTextView = (TextView)findViewById(R.id.mensagemErroTextView);
		this.atencaoLayout = (LinearLayout)findViewById(R.id.atencaoLayout);
		this.salvarButton = (Button)findViewById(R.id.salvarButton);

		this.termoCheckbox = (CheckBox)findViewById(R.id.termoCheckbox);
		this.termoCheckbox.setOnClickListener(new CadastroClickListener(this, 0));
		TextView abrirTermoLabel = (TextView)findViewById(R.id.termoTextView);
		abrirTermoLabel.setOnClickListener(new CadastroClickListener(this, 1));
		
		if (getIntent() != null)
		{
			String erros = getIntent().getStringExtra("erros");
			if (erros != null)
			{
				showErrorMessage(erros);
			}
			this.emailEditText = (EditText)findViewById(R.id.emailEditText);
			// CPF and birth date extras are set as received.
			cpfEditText.setText(getIntent().getStringExtra("cpf"));
			dataNascimentoEditText.setText(getIntent().getStringExtra("dataNascimento"));
			// The literal text "null" in the name or e-mail extra is treated as absent and leaves
			// that field empty.
			if (!"null".equals(getIntent().getStringExtra("nome")))
			{
				nomeEditText.setText(getIntent().getStringExtra("nome"));
			}
			if (!"null".equals(getIntent().getStringExtra("email")))
			{
				emailEditText.setText(getIntent().getStringExtra("email"));
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Cancelling the running task keeps its callbacks from reaching the dialog and views of a
		// destroyed screen.
		if (this.cadastroTask != null)
		{
			this.cadastroTask.cancelar();
			this.cadastroTask = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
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
		// Runs on every resume; configurarNavegacaoCampos skips the work itself when the field set
		// is unchanged.
		configurarNavegacaoCampos();
		DateFormatter.registrarTela(this, getString(R.string.ep_ga_tela_cadastro));
	}

	@Override
	public void onTaskSuccess(TaskResult resultado)
	{
		if (this.progressDialog.isShowing())
		{
			this.progressDialog.dismiss();
		}
		ServiceHelper params = ServiceHelper.forContext(this);
		params.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
		params.putStringResource(R.string.ep_ga_com_sucesso, "sucesso");
		analytics.logEvent("sign_up_concluido", (Bundle) params.slotA);
                
		CadastroResponse cadastroResponse = (CadastroResponse) resultado.getResultado();
		// A null response is treated as a failure: a toast is shown and the screen stays open.
		if (cadastroResponse != null)
		{
			// Saves the registration, then returns RESULT_OK to the caller and closes.
			cadastroResponse.salvar();
			setResult(RESULT_OK);
			finish();
		}
		else
		{
			showToast(R.string.ep_ep_erro_conexao_realizar_cadastro);
		}
	}
}
