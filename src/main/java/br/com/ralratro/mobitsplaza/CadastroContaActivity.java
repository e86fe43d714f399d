/*
 * Runs the account sign-up screen: onCreate shows the form fields listed in resource arrays and
 * marks the required ones, and in Facebook or Nepos mode it hides the password fields and
 * pre-fills data from the stored profile. cadastrar checks every field, gathers all messages into
 * one error panel, and only when nothing fails starts a ConexaoTask holding the form values. The
 * task reports back through conexaoRetornouComSucesso or conexaoRetornouComErro; both dismiss the
 * progress dialog that cadastrar opened, so neither callback can come before cadastrar. The
 * CalendarSource methods give the birth-date picker its range (from 1900-01-01 to eighteen years
 * before today) and read and write the date field.
 */
package br.com.ralratro.mobitsplaza;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;
import app.analytics.CardValidator;

import session.SessionManager;


import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;
import h4.ConexaoTask;

import app.model.ClienteFidelidade;

import app.shopping.menu.CalendarSource;
import app.shopping.menu.IntentHelper;


import androidx.core.content.res.ResourcesCompat;

import y.DateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Activity com a tela de cadastro.
 */
public class CadastroContaActivity extends NavigationBaseActivity implements ConexaoListener, CalendarSource {
	public EditText cpfInput;
	public EditText nomeInput;
	public EditText senhaInput;
	public EditText confirmaSenhaInput;
	public EditText emailInput;
	public EditText telefoneInput;
	public EditText dddInput;
	public EditText cepInput;
	public TextView hintSenha;
	public EditText nascimentoInput;
	public TextView tituloTexto;
	public TextView termoTexto;
	public LinearLayout errosLayout;
	public TextView errosTexto;
	public CheckBox termoCheckBox;
	public Button cadastrarButton;
	public Calendar calendario;
	/**
	 * Empty means not a Facebook sign-up; onCreate turns a missing extra into "" so later
	 * equalsIgnoreCase calls never meet null.
	 */
	public String facebookId = "";
    /**
     * When true, and facebookId is empty, the screen registers with the Nepos credentials stored
     * in perfilUsuario instead of a password.
     */
    public boolean neposFlag;
	public ProgressDialog progressDialog;

	/**
	 * Built up by cadastrar with one line per failed check, joined by "\n".
	 */
	public String mensagemErro;
	public ClienteFidelidade perfilUsuario;
	/**
	 * Kept so that onDestroy can cancel a request that is still running.
	 */
	public ConexaoTask cadastroRequest;

	public Spinner sexoSpinner;
	/**
	 * Fallback for getResourceId; because it is 0 it fails the "> 0" checks in onCreate, so array
	 * entries that are not resources are skipped.
	 */
	public static final int DEFAULT_CODE = 0;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure while reading the extras leaves the screen in plain e-mail mode.
		try {
			if (getIntent() != null) {
				facebookId = getIntent().getStringExtra("cadastro_facebook");
                neposFlag = getIntent().getBooleanExtra("cadastro_nepos", false);
			}
			if (facebookId == null) {
				facebookId = "";
			}
		} catch (Exception ignored) {
			facebookId = "";
		}
		perfilUsuario = new ClienteFidelidade(this);
		setContentView(R.layout.cadastro_conta);

		// Obtém os arrays do XML para adequar a exibição dos campos
		TypedArray camposVisiveis = getResources().obtainTypedArray(R.array.conta_cadastro_campos_visiveis);
		TypedArray camposObrigatorios =
				getResources().obtainTypedArray(R.array.conta_cadastro_campos_obrigatorios);

		// Fields start hidden in the layout and only those listed here become visible; a visible
		// field that is also in the required array gets the tag true, which isRequired reads.
		// Fields not listed stay untagged and are optional.
		for (int i = 0; i < camposVisiveis.length(); i++) {
			int resourceView = camposVisiveis.getResourceId(i, DEFAULT_CODE);
			View view = findViewById(resourceView);
			if (view != null && resourceView > 0) {
				view.setVisibility(View.VISIBLE);
				for (int j = 0; j < camposObrigatorios.length(); j++) {
					int resourceObrigatorio = camposObrigatorios.getResourceId(j, DEFAULT_CODE);
					if (resourceObrigatorio > 0 && resourceObrigatorio == resourceView) {
						view.setTag(true);
						break;
					}
				}
			}
		}

		errosLayout = findViewById(R.id.cadastro_conta_layout_erros);
		errosTexto = findViewById(R.id.cadastro_conta_texto_erros);
		tituloTexto = findViewById(R.id.cadastro_conta_titulo);
		cpfInput = findViewById(R.id.cadastro_conta_cpf);
		nomeInput = findViewById(R.id.cadastro_conta_nome);
		senhaInput = findViewById(R.id.cadastro_conta_senha);
		confirmaSenhaInput = findViewById(R.id.cadastro_conta_confirma_senha);
		nascimentoInput = findViewById(R.id.cadastro_conta_nascimento);
		hintSenha = findViewById(R.id.cadastro_conta_hint_senha);
		emailInput = findViewById(R.id.cadastro_conta_email);
		termoTexto = findViewById(R.id.cadastro_conta_termo);
		telefoneInput = findViewById(R.id.cadastro_conta_telefone);
		dddInput = findViewById(R.id.cadastro_conta_ddd);
		cepInput = findViewById(R.id.cadastro_conta_cep);

		// If the font resource is missing, the password fields keep their default typeface.
		try {
			senhaInput.setTypeface(ResourcesCompat.getFont(this, R.font.font_primaria));
			confirmaSenhaInput.setTypeface(ResourcesCompat.getFont(this, R.font.font_primaria));
		} catch (Resources.NotFoundException ignore) { }

		senhaInput.setTransformationMethod(new PasswordTransformationMethod());
		confirmaSenhaInput.setTransformationMethod(new PasswordTransformationMethod());

		termoCheckBox = findViewById(R.id.cadastro_conta_termo_check);
		cadastrarButton = findViewById(R.id.cadastro_conta_cadastrar);

		// The hint label appears only when a non-empty hint is configured.
		if (!IntentHelper.getPasswordHint(this).equals("")) {
			hintSenha.setVisibility(View.VISIBLE);
			hintSenha.setText(IntentHelper.getPasswordHint(this));
		}

		sexoSpinner = findViewById(R.id.cadastro_conta_sexo);
		ArrayAdapter<String> adapter =
				new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
						getResources().getStringArray(R.array.sexo));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexoSpinner.setAdapter(adapter);

		// Each listener gets its own index (0, 1, 2), which picks what CadastroContaClickListener
		// does for the terms text, the checkbox and the date field.
		termoTexto.setOnClickListener(new CadastroContaClickListener(this, 0));
		termoCheckBox.setOnClickListener(new CadastroContaClickListener(this, 1));
		// The birth-date field cannot be focused or typed into, so its value only changes through
		// the click listener and setDate.
		nascimentoInput.setCursorVisible(false);
		nascimentoInput.setFocusable(false);
		nascimentoInput.setClickable(true);
		nascimentoInput.setOnClickListener(new CadastroContaClickListener(this, 2));

		// Completion mode, for Facebook or Nepos: no password is needed, so both password fields
		// are hidden and cadastrar skips their checks.
		if (!facebookId.equalsIgnoreCase("") || neposFlag) {
			tituloTexto.setText(getResources().getString(R.string.cadastro_conta_complete_cadastro));
			senhaInput.setVisibility(View.GONE);
			confirmaSenhaInput.setVisibility(View.GONE);

			cpfInput.setText(perfilUsuario.getCpf());
			nomeInput.setText(perfilUsuario.getNome());
			emailInput.setText(perfilUsuario.getEmail());
			nascimentoInput.setText(perfilUsuario.getDataNascimento());

			if (perfilUsuario.getSexo().equals(R.string.cadastro_masculino)) {
				sexoSpinner.setSelection(2);
			} else if (perfilUsuario.getSexo().equals(R.string.cadastro_feminino)) {
				sexoSpinner.setSelection(1);
			} else if (perfilUsuario.getSexo().equals(R.string.cadastro_prefiro_nao_informar)) {
				sexoSpinner.setSelection(3);
			} else {
				sexoSpinner.setSelection(0);
			}
		}
	}

	@Override
	public final void onDestroy() {
		// Cancels a request that is still pending and drops the reference before the activity is
		// torn down.
		if (cadastroRequest != null) {
			cadastroRequest.cancelar();
			cadastroRequest = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen(this, getString(R.string.ga_cadastro_conta));
	}

	/**
	 * Faz a chamada da criação de conta.
	 *
	 * @param v View do botão cadastrar.
	 */
	public void cadastrar(View v) {

		Bundle bundle = new Bundle();
		// Same order as the credential choice near the end: Facebook wins over Nepos, and e-mail
		// is the fallback.
		String tipoCadastro = "email";
		if(!facebookId.equalsIgnoreCase("")) {
			tipoCadastro = "facebook";
		} else if (neposFlag) {
            tipoCadastro = "nepos";
        }
		bundle.putString("categoria", truncateText(tipoCadastro));
		analytics.logEvent("cadastrar_conta_iniciado", bundle);

        boolean hasError = false;
		mensagemErro = "";

		// An empty CPF reports "empty" only when the field is required; otherwise the text, even
		// empty, goes to the CPF validator.
		if (cpfInput.length() == 0 && isRequired(cpfInput)) {
			hasError = true;
			mensagemErro = getString(R.string.cpf_vazio);
		} else if (!CardValidator.isValidCpf(cpfInput.getText().toString())) {
			hasError = true;
			mensagemErro = getString(R.string.cpf_invalido);
		}
		if (nomeInput.length() == 0 && isRequired(nomeInput)) {
			hasError = true;
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro += "\n";
			}
			mensagemErro += getString(R.string.nome_vazio);
		}
		if (emailInput.length() == 0 && isRequired(emailInput)) {
			hasError = true;
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro += "\n";
			}
			mensagemErro += getString(R.string.email_vazio);
		}
		if (nascimentoInput.length() == 0 && isRequired(nascimentoInput)) {
			hasError = true;
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro += "\n";
			}
			mensagemErro += getString(R.string.nascimento_vazio);
		}
        // The date checks run even if the field is optional, so a blank date fails to parse and
        // adds data_nascimento_invalida. A date before getStartDate is invalid, and one after
        // getEndDate means the user is under eighteen.
        Date dataNascimento = DateFormatter.parse(nascimentoInput.getText().toString());
        String dateError = null;
        if (dataNascimento == null) {
            dateError = getString(R.string.data_nascimento_invalida);
        } else if (getStartDate().after(dataNascimento)) {
            dateError = getString(R.string.data_nascimento_invalida);
        } else if (getEndDate().before(dataNascimento)) {
            dateError = getString(R.string.data_nascimento_menor_dezoito);
        }
        if (dateError != null) {
            hasError = true;
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro += "\n";
            }
            mensagemErro += dateError;
        }
		if (dddInput.length() == 0 && isRequired(dddInput)) {
			hasError = true;
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro += "\n";
			}
			mensagemErro += getString(R.string.ddd_vazio);
		}
		if (telefoneInput.length() == 0 && isRequired(telefoneInput)) {
			hasError = true;
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro += "\n";
			}
			mensagemErro += getString(R.string.telefone_vazio);
		}
		if (cepInput.length() == 0 && isRequired(cepInput)) {
			hasError = true;
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro += "\n";
			}
			mensagemErro += getString(R.string.cep_vazio);
		}
		// The password checks apply only in e-mail mode. senhaNaoVazia turns false when a required
		// field is empty, so a mismatch is not reported as well; for example, "abc" and "abd" add
		// only senhas_nao_conferem.
		if(facebookId.equalsIgnoreCase("") && !neposFlag) {
		    boolean senhaNaoVazia = true;
			if (senhaInput.length() == 0 && isRequired(senhaInput)) {
				hasError = true;
                senhaNaoVazia = false;
				if (!mensagemErro.equalsIgnoreCase("")) {
					mensagemErro += "\n";
				}
				mensagemErro += getString(R.string.senha_vazio);
			}
            if (confirmaSenhaInput.length() == 0 && isRequired(confirmaSenhaInput)) {
                hasError = true;
                senhaNaoVazia = false;
                if (!mensagemErro.equalsIgnoreCase("")) {
                    mensagemErro += "\n";
                }
                mensagemErro += getString(R.string.confirmacao_senha_nova_vazia);
            }
            if (!senhaInput.getText().toString().equals(confirmaSenhaInput.getText().toString()) &&
                        senhaNaoVazia) {
				hasError = true;
				if (!mensagemErro.equalsIgnoreCase("")) {
					mensagemErro += "\n";
				}
				mensagemErro += getString(R.string.senhas_nao_conferem);
			}
        }

		// Every check has run by now, so the user sees all problems at once; nothing is sent while
		// any remain.
		if (hasError) {
			showErrors(mensagemErro);
			return;
		}

		errosLayout.setVisibility(View.GONE);
		// A non-cancelable dialog blocks the form until one of the connection callbacks dismisses
		// it.
		progressDialog =
				ProgressDialog.show(CadastroContaActivity.this, null, getString(R.string.cadastrando), true);
		progressDialog.setCancelable(false);

		cadastroRequest = new ConexaoTask(this, this, SessionManager.getSessao(this));
		cadastroRequest.cpf = cpfInput.getText().toString();
		cadastroRequest.nome = nomeInput.getText().toString();
		cadastroRequest.email = emailInput.getText().toString();
		getString(R.string.cadastro_sexo);
		// The displayed spinner text is matched without regard to case: the feminine label sends
		// "F", the masculine label sends "M", and any other choice sends "".
		cadastroRequest.sexo = sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.cadastro_feminino)) ?
				"F" : sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.cadastro_masculino)) ?
				"M" : "";
		cadastroRequest.dataNascimento = nascimentoInput.getText().toString();
		cadastroRequest.identificador = RalratroPlazaApplication.getIdentificador(this);
		// Optional contact fields are sent only when onCreate made them visible; hidden ones leave
		// the request fields unset.
		if(dddInput.getVisibility() == View.VISIBLE) {
			cadastroRequest.ddd = dddInput.getText().toString();
		}
		if(telefoneInput.getVisibility() == View.VISIBLE) {
			cadastroRequest.telefone = telefoneInput.getText().toString();
		}
		if(cepInput.getVisibility() == View.VISIBLE) {
			cadastroRequest.cep = cepInput.getText().toString();
		}
		// Exactly one credential is attached: the Facebook id, else the stored Nepos id, token and
		// key, else the typed password.
		if (!facebookId.equalsIgnoreCase("")) {
			cadastroRequest.facebookId = facebookId;
        } else if (neposFlag) {
            cadastroRequest.neposId = perfilUsuario.getNeposId();
            cadastroRequest.neposToken = perfilUsuario.getNeposToken();
            cadastroRequest.neposChave = perfilUsuario.getNeposChave();
		} else {
			cadastroRequest.senha = senhaInput.getText().toString();
		}
		cadastroRequest.email = emailInput.getText().toString();
		cadastroRequest.iniciar();
	}

	@Override
	public final void conexaoRetornouComSucesso(ConexaoResultado resposta) {

		// progressDialog was set in cadastrar before the request started.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Bundle bundle = new Bundle();
		bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_sim)));
		analytics.logEvent("cadastrar_conta_concluido", bundle);

		// The session from the response is stored before the returned client is saved locally;
		// then login is announced and the caller gets RESULT_OK.
		ClienteFidelidade cliente = (ClienteFidelidade) resposta.getResultado();
		SessionManager.setSessao(this, resposta.sessao);
		cliente.salvar(this);
		Toast.makeText(this, R.string.cadastrado_com_sucesso, Toast.LENGTH_SHORT).show();
        IntentHelper.notificarLogin(this);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public final void conexaoRetornouComErro(ConexaoResultado resposta) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Bundle bundle = new Bundle();
		bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_nao)));
		analytics.logEvent("cadastrar_conta_concluido", bundle);
		// campoErro names the rejected field; if it mentions "senha", both password fields are
		// cleared so the user types them again.
		String parameter = resposta.campoErro;
		if (parameter == null) {
			parameter = "";
		}
		if (parameter.contains("senha")) {
			senhaInput.setText("");
			confirmaSenhaInput.setText("");
		}
		// The server codes -409 and -423 get their own modal messages. An empty message is treated
		// as a connection failure and shown in a snackbar. Any other message goes to the inline
		// error panel.
		if (resposta.erro.codigo == -409) {
			showErrorDialog(getString(R.string.erro_nao_foi_possivel_criar_conta));
		} else if (resposta.erro.codigo == -423) {
			showErrorDialog(getString(R.string.erro_conta_ja_cadastrada));
		} else if (resposta.erro.getMensagem().equalsIgnoreCase("")) {
			Snackbar snack = Snackbar.make(findViewById(R.id.cadastro_conta_layout),
					R.string.erro_conexao_conta, -1);
			snack.show();
		} else {
			showErrors(resposta.erro.getMensagem());
		}
	}

	/**
	 * Verificar se o campo é obrigatório para o cadastro.
	 *
	 * @param view View do campo.
	 * @return Se o campo for obrigatório.
	 */
	public final boolean isRequired(View view) {
		// The tag is set to true in onCreate only for visible fields that are also listed as
		// required; an untagged field counts as optional.
		if (view.getTag() != null && view.getTag() instanceof Boolean)
			return (Boolean) view.getTag();
		return false;
	}

	/**
	 * Exibe uma mensagem na tela de cadastro.
	 */
	public final void showErrors(String messageErro) {
        // Scrolls back to the top so the error panel above the form can be seen.
        ScrollView sv = findViewById(R.id.scrollView);
		sv.smoothScrollTo(0, 0);

		errosLayout.setVisibility(View.VISIBLE);
		errosTexto.setText(messageErro);

		Snackbar snack = Snackbar.make(findViewById(R.id.cadastro_conta_layout),
				R.string.campos_cadastro_invalidos, -1);
		snack.show();
	}

	/**
	 * Verifica se a data inserida pelo usuário é válida e exibe erro de acordo com a situação.
	 *
	 * @param date Data inserida pelo usuário.
	 * @return Se a data inserida pelo usuário é válida.
	 */
	@Override
	public final boolean matchesDate(String date) {
		// Expects the dd/MM/yyyy text written by setDate; any date after getEndDate is refused
		// with the under-eighteen snackbar.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Date inputDate = null;
		try {
			inputDate = sdf.parse(date);
		} catch (ParseException e) {
			Log.e("CadastroContaActivity", "Erro na conversão de data.", e);
		}
		if (getEndDate().before(inputDate)) {

			Snackbar snack = Snackbar.make(findViewById(R.id.cadastro_conta_layout),
					R.string.data_nascimento_menor_dezoito, -1);
			snack.show();
			return false;
		}

		return true;
	}

	/**
	 * Obtém a data inicial a partir da qual o usuário pode escolher uma data de nascimento.
	 *
	 * @return Data inicial a partir da qual o usuário pode escolher uma data de nascimento.
	 */
	@Override
	public final Date getStartDate() {
		// Only year, month and day are set, so the time of day of the current moment is kept.
		Calendar minCalendar = java.util.Calendar.getInstance();
		minCalendar.set(1900, java.util.Calendar.JANUARY, 1);
		return minCalendar.getTime();
	}

	/**
	 * Obtém a data final até a qual o usuário pode escolher uma data de nascimento.
	 *
	 * @return Data final até a qual o usuário pode escolher uma data de nascimento.
	 */
	@Override
	public final Date getEndDate() {
		// Moves the year back by 18 and keeps the month and day; a run on the 10th of a month in
		// year N gives the 10th of that month in year N−18.
		Calendar limiteCalendar = java.util.Calendar.getInstance();
		limiteCalendar.set(
				limiteCalendar.get(java.util.Calendar.YEAR) - 18,
				limiteCalendar.get(java.util.Calendar.MONTH),
				limiteCalendar.get(java.util.Calendar.DATE));
		return limiteCalendar.getTime();
	}

	/**
	 * Exibe um diálogo avisando do erro fornecido.
	 *
	 * @param mensagemErro Mensagem de erro a ser exibida pelo diálogo.
	 */
	public final void showErrorDialog(String mensagemErro) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		alertBuilder.setMessage(mensagemErro);
		// Index 0 picks the behaviour of DialogClickListener for the OK button.
		alertBuilder.setPositiveButton(R.string.ok, new DialogClickListener(0, this));
		alertBuilder.create().show();
	}

	@Override
	public final Calendar parseCalendar() throws ParseException {
		// With an empty field the picker opens on the current date. Otherwise the field is parsed
		// as dd/MM/yyyy, and a ParseException goes back to the caller.
		calendario = Calendar.getInstance();
		if (!nascimentoInput.getText().toString().equalsIgnoreCase("")) {
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			calendario.setTime(formatter.parse(nascimentoInput.getText().toString()));
		}

		return calendario;
	}

	@Override
	public final void setDate(String date) {
		// Writes the picked text without checking it; cadastrar checks the date range again when
		// the form is submitted.
		nascimentoInput.setText(date);
	}
}
