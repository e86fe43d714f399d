/*
 * Lets a signed-in customer view and edit their loyalty account profile. onCreate builds the form,
 * shows and marks as required the fields listed in two resource arrays, then starts a
 * ClienteRequest with the session token. The success callback stores the returned
 * ClienteFidelidade and fills the widgets. onClickSalvar checks the form, gathering every failure
 * into one newline-separated message; if there are none, it copies the values into a
 * ContaSaveTask. A successful save stores the new data, logs an analytics event and finishes with
 * RESULT_OK plus token and CPF extras. Both requests share progressDialog and the same two
 * callbacks, which tell them apart by the result's type.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import analytics.AnalyticsTracker;
import app.analytics.CardValidator;

import session.SessionManager;

import app.backnav.AlertDialogBuilder;

import conexao.ClienteRequest;
import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;
import h4.ContaSaveTask;

import app.model.ClienteFidelidade;

import app.shopping.menu.CalendarSource;

import feedback.MessageBar;

import y.DateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditarContaActivity extends NavigationBaseActivity implements ConexaoListener, CalendarSource {
	public final EditarContaActivity self = this;
	/**
	 * Created on each save click and executed at once; onDestroy cancels it and clears the
	 * reference if it is still set.
	 */
	public ContaSaveTask contaSaveTask;
	/**
	 * Shared by the initial load and by each save; the callbacks dismiss whichever one is showing.
	 * onCreate always assigns it, so onDestroy can call isShowing without a null check.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Account data currently shown: replaced by each successful load or save, or rebuilt in
	 * onActivityResult when nothing was fetched yet; fillFields reads it.
	 */
	public ClienteFidelidade contaData;
	/**
	 * Rebuilt from empty on every save click; holds one message per failed check, separated by
	 * newlines.
	 */
	public String errorMessage;
	public EditText nomeField;
	public EditText cpfField;
	public EditText rgField;
	public EditText nascimentoField;
	public EditText emailField;
	public EditText telefoneField;
	public EditText dddField;
	public EditText enderecoField;
	public EditText logradouroField;
	public EditText complementoField;
	public EditText bairroField;
	public EditText cidadeField;
	public EditText cepField;
	public EditText numeroField;
	public Spinner  sexoSpinner;
	public Spinner  estadoSpinner;
	/**
	 * Hidden at the start of each save attempt and made visible again by showErrors.
	 */
	public LinearLayout errorLayout;
	public TextView errorText;

	@Override
	public final void conexaoRetornouComSucesso(ConexaoResultado resultado) {
		// Dismissing before the type check closes the dialog for both the load and the save,
		// whichever one started it.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The result object is the request itself, so its class tells which one finished:
		// ClienteRequest is the initial load, ContaSaveTask is a save.
		if (resultado instanceof ClienteRequest) {
			contaData = (ClienteFidelidade) resultado.getResultado();
			// The fetched account is stored through salvar before the widgets are filled from it.
			contaData.salvar(this);
			fillFields();
		}
		else if (resultado instanceof ContaSaveTask) {
			contaData = (ClienteFidelidade) resultado.getResultado();
			contaData.salvar(this);
			// Analytics parameters pass through truncateText before logging, as in onClickSalvar.
			Bundle params = new Bundle();
			params.putString("categoria", truncateText(this
					.getString(R.string.ga_conta_shopping)));
			params.putString("sucesso", truncateText(this
					.getString(R.string.ga_sucesso_sim)));
			analytics.logEvent("editar_conta_concluido", params);
			Toast.makeText(this, R.string.dados_alterados_sucesso, Toast.LENGTH_SHORT).show();
			// Return to previous screen
			SharedPreferences sharedPreferences = getSharedPreferences("cliente",
				Context.MODE_PRIVATE);
			// If the stored client string is missing, getString returns "", and new JSONObject("")
			// throws, so the catch falls back to an empty object.
			JSONObject cliente;
			try {
				cliente = new JSONObject(
					sharedPreferences.getString("cliente_objeto", ""));
			}
			catch (JSONException e) {
				cliente = new JSONObject();
			}
			// The result intent carries the session token and the stored CPF. cpfUsuario is ""
			// when the key is absent or JSON null, or when reading it throws.
			Intent i = new Intent();
			i.putExtra("tokenUsuario", SessionManager.getToken(this));
			try {
				i.putExtra("cpfUsuario", cliente.isNull("cpf") ? "" : cliente.getString("cpf"));
			}
			catch (JSONException e) {
				i.putExtra("cpfUsuario", "");
			}
			// RESULT_OK with these extras is handed back to the calling activity, and finish
			// closes this screen.
			setResult(RESULT_OK, i);
			finish();
		}
	}

	@Override
	public final void conexaoRetornouComErro(ConexaoResultado resultado) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// based on the error code, show a different error msg.
		ErroConexaoException erro = resultado.erro;
		// Error -401 opens a non-cancelable dialog, so the user must press OK. The session is
		// logged out and RESULT_FIRST_USER set while the dialog is still open. Error -422 shows
		// the server's message in the error panel; any other code shows a generic connection
		// message.
		if (erro.codigo == -401) {
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.aviso);
			builder.setMessage(R.string.erro_sessao_expirada);
			builder.setPositiveButton(android.R.string.ok, new DialogClickListener(2, this));
			builder.setCancelable(false);
			builder.show();
			SessionManager.logout(this);
			setResult(RESULT_FIRST_USER);
		}
		else if (erro.codigo == -422) {
			showErrors(erro.getMensagem());
		}
		else {
			// mostrar erros genéricos de conexão
			MessageBar.make(findViewById(R.id.editar_conta_layout), R.string.erro_conexao_conta, -1).show();
		}
	}

	/**
	 * Scrolls the form to the top so the error panel is in view, puts the text into it and shows a
	 * short message bar. Also used by onCreate for errors passed in the "erros" extra.
	 */
	public final void showErrors(String texto) {
		((ScrollView) findViewById(R.id.scrollView)).smoothScrollTo(0, 0);
		errorLayout.setVisibility(View.VISIBLE);
		errorText.setText(texto);
		((ScrollView) findViewById(R.id.scrollView)).smoothScrollTo(0, 0);
		MessageBar.make(findViewById(R.id.editar_conta_layout), R.string.erro_alterar_dados, -1).show();
	}

	/**
	 * Copies contaData into the widgets. rg, complemento and estado are read directly from the
	 * dados JSON; a missing key, JSON null, empty string or read failure each become "".
	 */
	public final void fillFields(){
		nomeField.setText(contaData.getNome());
		cpfField.setText(contaData.getCpf());
		JSONObject dadosRg = contaData.dados;
		String rg;
		try {
			if (!dadosRg.isNull("rg")) {
				rg = dadosRg.getString("rg");
			} else {
				rg = "";
			}
		} catch (JSONException e) {
			rg = "";
		}
		rgField.setText(rg);
		nascimentoField.setText(contaData.getNascimento());
		emailField.setText(contaData.getEmail());
		telefoneField.setText(contaData.getTelefone());
		dddField.setText(contaData.getDdd());
		logradouroField.setText(contaData.getLogradouro());
		enderecoField.setText(contaData.getEndereco());
		JSONObject dadosComplemento = contaData.dados;
		String complemento;
		try {
			if (!dadosComplemento.isNull("complemento")
					&& !dadosComplemento.getString("complemento").equalsIgnoreCase("")) {
				complemento = dadosComplemento.getString("complemento");
			} else {
				complemento = "";
			}
		} catch (JSONException e) {
			complemento = "";
		}
		complementoField.setText(complemento);
		bairroField.setText(contaData.getBairro());
		cidadeField.setText(contaData.getCidade());
		cepField.setText(contaData.getCep());
		numeroField.setText(contaData.getNumero());
		
		// Position 0 is the fallback when none of the three comparisons matches; onClickSalvar
		// reports position 0 as no sex chosen.
		if (contaData.getSexo().equals(
				R.string.cadastro_feminino)) {
			sexoSpinner.setSelection(1);
		} else if (contaData.getSexo().equals(
				R.string.cadastro_prefiro_nao_informar)) {
			sexoSpinner.setSelection(3);       
		} else if (contaData.getSexo().equals(
				R.string.cadastro_masculino)) {
			sexoSpinner.setSelection(2);       
		} else {
			sexoSpinner.setSelection(0);
		}
		
		// Compares every state entry, case-sensitively, with the stored estado and selects the one
		// that matches. For example, a stored "SP" selects the entry whose text is "SP". With no
		// match or an empty estado, the spinner keeps its current selection.
		for(int i = 0; i < estadoSpinner.getCount(); i++){
			String item = estadoSpinner.getItemAtPosition(i).toString();   
			JSONObject dadosEstado = contaData.dados;
			String estado;
			try {
				if (!dadosEstado.isNull("estado") && !dadosEstado.getString("estado").equalsIgnoreCase("")) {
					estado = dadosEstado.getString("estado");
				} else {
					estado = "";
				}
			} catch (JSONException e) {
				estado = "";
			}
			if(item.equals(estado))
				estadoSpinner.setSelection(i);
		}
	}

	/**
	 * Parses a dd/MM/yyyy date and, if it is later than getEndDate (under eighteen), shows a
	 * message bar on the cadastro_conta_layout view and returns false. Parse errors are only
	 * logged.
	 */
	@Override
	public final boolean matchesDate(String data) {

		Date dataCadastro;
		SimpleDateFormat formatter =
			new SimpleDateFormat("dd/MM/yyyy");
		dataCadastro = null;
		try {
			dataCadastro = (Date) formatter.parse(data);
		}
		catch (ParseException e) {
			Log.e("EditarContaActivity", "Erro na conversão de data.", e);
		}
		if (this.getEndDate().before(dataCadastro)) {
			MessageBar.make(
					findViewById(R.id.cadastro_conta_layout),
					R.string.data_nascimento_menor_dezoito, -1)
					.show();

			return false;
		}
		return true;

	}

	/**
	 * Returns null when the typed birth date is acceptable. Otherwise it returns the invalid-date
	 * text when DateFormatter.parse yields null or the date is before getStartDate, or the
	 * under-eighteen text when it is after getEndDate.
	 */
	public final String getBirthDateError() {
		Date birthDate = DateFormatter.parse(nascimentoField.getText().toString());
		if (birthDate == null) {
			return getString(R.string.data_nascimento_invalida);
		}
		// For example, if today is 10 March of year Y, a birth date of 11 March of year Y-18
		// passes this check but fails the next one.
		if (this.getStartDate().after(birthDate)) {
			return getString(R.string.data_nascimento_invalida);
		}
		if (this.getEndDate().before(birthDate)) {
			return getString(R.string.data_nascimento_menor_dezoito);
		}
		return null;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK reloads the form. When no account has been fetched
		// yet, a ClienteFidelidade is built from this context before fillFields, since fillFields
		// needs contaData to be set.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Reload values.
			if (contaData == null) {
				contaData = new ClienteFidelidade(this);
			}
			fillFields();
		}
		
	}

	/**
	 * Checks run in a fixed order, and every failure adds its own line, so the user sees all
	 * problems at once. Nothing is sent to the server until all checks pass.
	 */
	public void onClickSalvar(View view) {
		Bundle params = new Bundle();
		params.putString("categoria", truncateText(this
				.getString(R.string.ga_conta_shopping)));
		analytics.logEvent("editar_conta_iniciado", params);
		errorLayout.setVisibility(View.GONE);
		boolean error = false;
		errorMessage = "";
		// The else branch also runs for an empty CPF that is not required, so
		// CardValidator.isValid decides that case.
		if (cpfField.length() == 0 && isRequiredField(cpfField)) {
			errorMessage = getString(R.string.cpf_vazio);
			error = true;
		}
		else if (!CardValidator.isValid(cpfField.getText()
				.toString())) {
			errorMessage = getString(R.string.cpf_invalido);
			error = true;
		}
		if (nomeField.length() == 0 && isRequiredField(nomeField)) {
			// A newline is added only when a message is already present, so there is no leading
			// blank line. For example, an empty required name and email give the two texts on two
			// lines.
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.nome_vazio);
			error = true;
		}
		// Position 0 of the sexo spinner is always an error, whatever the field's required tag
		// says.
		if(sexoSpinner.getSelectedItemPosition() == 0) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.sexo_vazio);
			error = true;
		}
		if (emailField.length() == 0 && isRequiredField(emailField)) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.email_vazio);
			error = true;
		}
		if (nascimentoField.length() == 0 && isRequiredField(nascimentoField)) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.nascimento_vazio);
			error = true;
		}
		// The birth-date range check runs even when the field is not marked required, and its
		// message can follow the empty-field message.
		String birthDateError = getBirthDateError();
		if (birthDateError != null) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += birthDateError;
			error = true;
		}
		if (dddField.length() == 0 && isRequiredField(dddField)) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.ddd_vazio);
			error = true;
		}
		if (telefoneField.length() == 0 && isRequiredField(telefoneField)) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.telefone_vazio);
			error = true;
		}
		if (logradouroField.length() == 0 && isRequiredField(logradouroField)) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.logradouro_vazio);
			error = true;
		}
		if (enderecoField.length() == 0 && isRequiredField(enderecoField)) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.endereco_vazio);
			error = true;
		}
		if (numeroField.length() == 0 && isRequiredField(numeroField)) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.numero_vazio);
			error = true;
		}
		if (bairroField.length() == 0 && isRequiredField(bairroField)) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.bairro_vazio);
			error = true;
		}
		if (cidadeField.length() == 0 && isRequiredField(cidadeField)) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.cidade_vazio);
			error = true;
		}
		if (complementoField.length() == 0 && isRequiredField(complementoField)) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.complemento_vazio);
			error = true;
		}
		if(cepField.length() == 0 && isRequiredField(cepField)) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.cep_vazio);
			error = true;
		}
		// Position 0 of the estados list counts as no state chosen.
		if(estadoSpinner.getSelectedItemPosition() == 0 && isRequiredField(estadoSpinner)) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(R.string.estado_vazio);
			error = true;
		}
		// If at least one error, do not save the account.
		if (error) {
			showErrors(errorMessage);
			return;
		}
		// Ok, lets proceed.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.salvando), true);
		progressDialog.setCancelable(false);
		contaSaveTask = new ContaSaveTask(this, this, SessionManager.getToken(this));
		// The selected sexo text is mapped to "F", "" or "M"; if it matches none of the three
		// strings, the initial value is sent unchanged.
		String sexo = String.valueOf(R.string.cadastro_sexo);

		if (sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.cadastro_feminino))) {
			sexo = "F";				
		} else if (sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.cadastro_prefiro_nao_informar))) {
			sexo = "";				
		} else if (sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.cadastro_masculino))) {
			sexo = "M";				
		}
		contaSaveTask.sexo = sexo;
		contaSaveTask.nome = nomeField.getText()
				.toString();
		contaSaveTask.cpf = cpfField.getText()
				.toString();
		contaSaveTask.rg = rgField.getText().toString();
		contaSaveTask.email = emailField.getText()
				.toString();
		contaSaveTask.endereco = enderecoField.getText()
				.toString();
		contaSaveTask.logradouro = logradouroField.getText()
				.toString();
		contaSaveTask.numero = numeroField.getText().toString();
		contaSaveTask.complemento = complementoField.getText()
				.toString();
		contaSaveTask.bairro = bairroField.getText()
				.toString();
		contaSaveTask.cidade = cidadeField.getText()
				.toString();
		contaSaveTask.estado = estadoSpinner.getSelectedItem()
				.toString();
		// Position 0 of the estados spinner is sent as an empty state instead of its display text.
		if(estadoSpinner.getSelectedItemPosition() == 0) contaSaveTask.estado =  "";
		contaSaveTask.cep = cepField.getText()
				.toString();
		contaSaveTask.telefone = telefoneField.getText()
				.toString();
		contaSaveTask.ddd = dddField.getText()
				.toString();
		contaSaveTask.nascimento = nascimentoField.getText().toString();
		// Starts the save. The outcome arrives through conexaoRetornouComSucesso or
		// conexaoRetornouComErro.
		contaSaveTask.executar();
	}

	/**
	 * True only when the view's tag is the Boolean true that onCreate sets on required visible
	 * fields; untagged views are optional.
	 */
	public final boolean isRequiredField(View view) {
		if (view.getTag() != null && view.getTag() instanceof Boolean) {
			return (Boolean) view.getTag();
		}
		return false;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editar_conta);
		
		// Initialize the Error Layout
		errorLayout = (LinearLayout) findViewById(R.id.editar_conta_layout_erros);
		errorText = (TextView) findViewById(R.id.editar_conta_texto_erros);
		
		// Must come after errorLayout and errorText are looked up, because showErrors writes into
		// them.
		if (getIntent() != null) {
			String errors = getIntent().getStringExtra("erros");
			if (errors != null) {
				this.showErrors(errors);
			}
		}
		// Initialize fields
		nomeField = (EditText) findViewById(R.id.editar_conta_nome);
		cpfField = (EditText) findViewById(R.id.editar_conta_cpf);
		rgField = (EditText) findViewById(R.id.editar_conta_rg);
		nascimentoField = (EditText) findViewById(R.id.editar_conta_nascimento);
		emailField = (EditText) findViewById(R.id.editar_conta_email);
		telefoneField = (EditText) findViewById(R.id.editar_conta_telefone);
		dddField = (EditText) findViewById(R.id.editar_conta_ddd);
		enderecoField = (EditText) findViewById(R.id.editar_conta_endereco);
		logradouroField = (EditText) findViewById(R.id.editar_conta_logradouro);
		complementoField = (EditText) findViewById(R.id.editar_conta_complemento);
		bairroField = (EditText) findViewById(R.id.editar_conta_bairro);
		cidadeField = (EditText) findViewById(R.id.editar_conta_cidade);
		cepField = (EditText) findViewById(R.id.editar_conta_cep);
		numeroField = (EditText) findViewById(R.id.editar_conta_numero);
		sexoSpinner = (Spinner) findViewById(R.id.editar_conta_sexo);
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.sexo));
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexoSpinner.setAdapter(mAdapter);
		
		estadoSpinner = (Spinner) findViewById(R.id.editar_conta_uf);
		ArrayAdapter<String> mAdapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.estados));
		mAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		estadoSpinner.setAdapter(mAdapter2);
		
		// The birth-date field takes no focus or cursor, so it cannot be typed into. A click goes
		// to ContaClickListener, and the chosen date comes back through setDate.
		nascimentoField.setCursorVisible(false);
		nascimentoField.setFocusable(false);
		nascimentoField.setClickable(true);
		nascimentoField.setOnClickListener(new ContaClickListener(3, this));
		
		// Obtem array de campo visivel e obrigatorio caso exista, dos campos 
		TypedArray arrayCamposVisiveis = getResources().obtainTypedArray(
				R.array.conta_edicao_campos_visiveis);
		TypedArray arrayCamposObrigarotios = getResources().obtainTypedArray(
				R.array.conta_edicao_campos_obrigatorios);
		// If the required list is longer than the visible list, the whole setup is skipped. For
		// example, 5 required against 4 visible ids leaves the layout's own visibility and marks
		// no field required.
		if (arrayCamposObrigarotios.length() > arrayCamposVisiveis.length()) {
			Log.e("EditarContaActivity", "Número de campos " +
				"obrigatorios está maior do que os número de campos visíveis. Verifique " +
				"as configurações realizadas");
		}
		else {			
			// Each listed id that exists in the layout is made visible. Phone ids also reveal the
			// phone title and row; address ids reveal the address title and the logradouro, numero
			// and uf rows.
			for (int i = 0; i < arrayCamposVisiveis.length(); i++) {
				int campoVisivel = arrayCamposVisiveis.getResourceId(i, 0);
				View camposVisivel = findViewById(campoVisivel);
				if (camposVisivel != null && campoVisivel > 0) {
					camposVisivel.setVisibility(View.VISIBLE);
					if (campoVisivel == R.id.editar_conta_ddd
							|| campoVisivel == R.id.editar_conta_telefone) {
						View titulo = findViewById(R.id.editar_conta_titulo_telefone);
						if (titulo != null) {
							titulo.setVisibility(View.VISIBLE);
						}
						
						View layoutTelefone = findViewById(R.id.editar_conta_layout_telefone);
						if (layoutTelefone != null) {
							layoutTelefone.setVisibility(View.VISIBLE);
						}
					}
					if (campoVisivel == R.id.editar_conta_logradouro
							|| campoVisivel == R.id.editar_conta_bairro
							|| campoVisivel == R.id.editar_conta_numero
							|| campoVisivel == R.id.editar_conta_endereco
							|| campoVisivel == R.id.editar_conta_cep
							|| campoVisivel == R.id.editar_conta_cidade
							|| campoVisivel == R.id.editar_conta_uf
							|| campoVisivel == R.id.editar_conta_complemento) {
						
						View titulo = findViewById(R.id.editar_conta_titulo_endereco);
						if (titulo != null) {
							titulo.setVisibility(View.VISIBLE);
						}
						View layoutLogradouro = findViewById(R.id.editar_conta_layout_logradouro);
						if (layoutLogradouro != null) {
							layoutLogradouro.setVisibility(View.VISIBLE);
						}
						View layoutNumero = findViewById(R.id.editar_conta_layout_numero);
						if (layoutNumero != null) {
							layoutNumero.setVisibility(View.VISIBLE);
						}
						View layoutUF = findViewById(R.id.editar_conta_layout_uf);
						if (layoutUF != null) {
							layoutUF.setVisibility(View.VISIBLE);
						}
					}
					// Only visible fields can be marked required: an id that is only in the
					// required list never receives a tag.
					for (int j = 0; j < arrayCamposObrigarotios.length(); j++) {
						int campoObrigatorio = arrayCamposObrigarotios.getResourceId(j, 0);
						if (campoObrigatorio > 0 && campoObrigatorio == campoVisivel) {
							camposVisivel.setTag(true);
							break;
						}
					}
				}
			}
		}
		// Fetch data from server
		progressDialog = ProgressDialog.show(this, null,
				this.getString(R.string.aguarde), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(
				new ActivityLoaderCancelListener(0, this));
		// Kept in a field so onDestroy can cancel it. Its result comes back through the
		// ClienteRequest branch of the success callback.
		contaLoadTask = new ClienteRequest(this, SessionManager.getToken(this));
		contaLoadTask.executar();
	}

	public ClienteRequest contaLoadTask;
	
	@Override
	public final void onDestroy() {
		// Cancels any load or save still referenced and dismisses the dialog before the activity
		// is torn down.
		if (contaSaveTask != null) {
			contaSaveTask.cancelar();
			contaSaveTask = null;
		}
		if (contaLoadTask != null) {
			contaLoadTask.cancelar();
			contaLoadTask = null;
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// Records the screen view on every resume, not only on first creation.
		AnalyticsTracker.trackScreen(this, this.getString(R.string.ga_edicao_de_perfil_conta));
	}

	/** Initial date to select in the calendar. */
	public Calendar birthDateCalendar;

	@Override
	public final void setDate(String data) {
		nascimentoField.setText(data);
	}

	@Override
	public final Calendar parseCalendar() throws ParseException {
		birthDateCalendar = Calendar.getInstance();
		if(!nascimentoField.getText().toString().equalsIgnoreCase("")){
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			birthDateCalendar.setTime(formatter.parse(nascimentoField.getText()
				.toString()));
		}
		return birthDateCalendar;
	}

	@Override
	public final Date getStartDate() {
		// 1 January 1900, keeping the current time of day; birth dates before this are rejected as
		// invalid.
		Calendar startDate = Calendar.getInstance();
		startDate.set(1900, Calendar.JANUARY, 1);
		return startDate.getTime();
	}

	@Override
	public final Date getEndDate() {
		// Latest birth date allowed: 18 years before today
		Calendar endDate = Calendar.getInstance();
		// Same month and day eighteen years back. Calendar is lenient, so on 29 February a
		// non-leap target year rolls over to 1 March.
		endDate.set(endDate.get(Calendar.YEAR) - 18, endDate.get(Calendar.MONTH),
				endDate.get(Calendar.DAY_OF_MONTH));
		return endDate.getTime();
	}

}
