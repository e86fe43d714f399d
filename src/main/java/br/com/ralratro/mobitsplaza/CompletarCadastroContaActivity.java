/*
 * Collects and checks the remaining account fields for a customer whose data arrives as JSON in
 * the "DADOS_CLIENTE_JSON" extra, then sends the merged JSON through ConexaoCadastrarConta.
 * onCreate fills the form from that extra and locks either the CPF or the email field, depending
 * on the CPF-only login mode. cadastrar validates every field and gathers all messages before
 * showing any of them; only when none are found does it build and start the request. The
 * connection then calls conexaoRetornouComErro or conexaoRetornouComSucesso, and both close the
 * progress dialog that cadastrar opened and log the outcome. The birth-date bounds from
 * getStartDate and getEndDate are used both by validation and by the CalendarSource methods used
 * for date entry.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.os.Bundle;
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

import analytics.AnalyticsTracker;
import app.analytics.CardValidator;
import app.backnav.AlertDialogBuilder;
import dialog.DialogParams;
import app.model.ClienteFidelidade;
import app.shopping.menu.CalendarSource;
import app.shopping.menu.IntentHelper;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import connection.ConexaoCadastrarConta;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;

import session.SessionManager;

import mensagens.BarraMensagem;

import y.DateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletarCadastroContaActivity extends NavigationBaseActivity implements ConnectionListener, CalendarSource {

  /**
   * Zero serves two roles here: the length of an empty text field, and the spinner position that
   * counts as no choice.
   */
  public static final int VALOR_PADRAO = 0;

  public EditText campoEmail;
  public EditText campoCpf;
  public EditText campoNome;
  public EditText campoNascimento;
  public CheckBox checkTermo;
  public Button botaoCadastrar;

  public String mensagemErro;

  public ConexaoCadastrarConta conexao;
  public ProgressDialog progressDialog;
  /**
   * Raw extra text, read in onCreate; cadastrar parses it again on every attempt, so each attempt
   * starts from the values that came in.
   */
  public String dadosClienteJson;
  public Spinner spinnerSexo;
  public LinearLayout layoutErros;
  public TextView textoErros;

  public final CompletarCadastroContaActivity activity = this;
  /**
   * Written by each parseCalendar call; nothing else in this class reads it.
   */
  public Calendar calendarioNascimento;

  public void cadastrar(View view) {
      Bundle bundle = new Bundle();
      bundle.putString("categoria", truncateText(getString(R.string.ga_cadastro_conta)));
      analytics.logEvent("cadastrar_conta_iniciado", bundle);
      // Reset on every attempt. Each check below appends a line and adds "\n" first only when
      // something is already there, so an empty CPF plus an empty name gives the cpf_vazio text, a
      // newline, then the nome_vazio text.
      mensagemErro = "";
      boolean possuiErro = false;
      if (campoCpf.length() == VALOR_PADRAO) {
          mensagemErro = getString(R.string.cpf_vazio);
          possuiErro = true;
      }
      else if (!CardValidator.isValid(campoCpf.getText().toString())) {
          mensagemErro = getString(R.string.cpf_invalido);
          possuiErro = true;
      }
      if (campoNome.length() == VALOR_PADRAO) {
          if (!mensagemErro.equalsIgnoreCase("")){
              mensagemErro += "\n";
          }
          possuiErro = true;
          mensagemErro += getString(R.string.nome_vazio);
      }
      // Position 0 counts as no choice; onCreate also selects it for any sexo value it does not
      // recognise.
      if (spinnerSexo.getSelectedItemPosition() == VALOR_PADRAO){
          if (!mensagemErro.equalsIgnoreCase("")){ mensagemErro += "\n"; }
          possuiErro = true;
          mensagemErro += getString(R.string.sexo_vazio);
      }
      if (campoNascimento.length() == VALOR_PADRAO) {
          if (!mensagemErro.equalsIgnoreCase("")) {
              mensagemErro += "\n";
          }
          possuiErro = true;
          mensagemErro += getString(R.string.nascimento_vazio);
      }

      // The range check runs even when the field was empty, so if parsing that empty text yields
      // null, both the empty-field message and the invalid-date message are listed.
      Date dataNascimento = DateFormatter.parseDate(campoNascimento.getText().toString());
      String erroNascimento = null;
      if (dataNascimento == null ) {
        erroNascimento = activity.getString(R.string.data_nascimento_invalida);
      } else if (getStartDate().after(dataNascimento)) {
        erroNascimento = activity.getString(R.string.data_nascimento_invalida);
      } else if (getEndDate().before(dataNascimento)) {
        erroNascimento = activity.getString(R.string.data_nascimento_menor_dezoito);
      }

      if (erroNascimento != null) {
        if (!mensagemErro.equalsIgnoreCase("")) {
          mensagemErro += "\n";
        }
        mensagemErro += erroNascimento;
        possuiErro = true;
      }

      if (possuiErro){
          exibirErros(mensagemErro);
      }else {
          // Hides any error box left over from an earlier failed attempt.
          layoutErros.setVisibility(View.GONE);

          JSONObject jsonObject;
          try {
              // These four keys are overwritten, and email too in CPF-only login. Every other key of
              // "cliente" is sent as it came in the extra.
              jsonObject = new JSONObject(dadosClienteJson);

              JSONObject clienteJson = jsonObject.getJSONObject("cliente");
              clienteJson.put("cpf", campoCpf.getText().toString());
              clienteJson.put("nome", campoNome.getText().toString());
              clienteJson.put("sexo", getSexoSelecionado());
              clienteJson.put("data_nascimento", campoNascimento.getText().toString());
              if (RalratroPlazaApplication.isLoginCpfOnly()) {
                  clienteJson.put("email", campoEmail.getText().toString());
              }
          } catch (JSONException e) {
              exibirErroDialogo(getString(R.string.erro_nao_foi_possivel_criar_conta));
              return;
          }

          // Not cancelable, so the dialog stays up until one of the two connection callbacks
          // dismisses it.
          progressDialog = ProgressDialog.show(this, null, getString(R.string.cadastrando), true);
          progressDialog.setCancelable(false);
          // The stored session token and the merged JSON text go to the connection; gcmToken is
          // assigned before iniciar starts the request.
          conexao = new ConexaoCadastrarConta(this, this, SessionManager.getToken(this), jsonObject.toString());
          conexao.gcmToken = RalratroPlazaApplication.getGcmToken(this);
          conexao.iniciar();
      }
  }

  @Override
  public final void conexaoRetornouComErro(ConnectionTask des) {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // Every failure logs the same concluded event with the ga_sucesso_nao value before the error
    // code is examined.
    Bundle bundle = new Bundle();
    bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_nao)));
    analytics.logEvent("cadastrar_conta_concluido", bundle);

    int appResultCode = des.erro.codigo;
    // For -401, a non-cancelable warning is shown whose OK only closes it. The session and saved
    // data are cleared right away, without waiting for the tap, and the activity stays open.
    if (appResultCode == -401) {

      AlertDialogBuilder builder = new AlertDialogBuilder(this);
      builder.setTitle(R.string.aviso);
      builder.setMessage(R.string.erro_sessao_expirada);
      builder.setNeutralButton(android.R.string.ok, null);
      builder.setCancelable(false);
      builder.show();

      SessionManager.clearSession(this);
      clearSavedData(activity);

    } else if (appResultCode == -409) {
      // -409 shows the server's own message, while -423 further down shows a fixed local text
      // instead.
      AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
      ((DialogParams) dialogBuilder.params).iconId = android.R.drawable.ic_dialog_alert;
      dialogBuilder.setMessageText(des.erro.getMensagem());
      dialogBuilder.setPositiveButton(R.string.ok, new DialogClickListener(0, this));
      dialogBuilder.create().show();

    } else if (appResultCode == -423) {
      exibirErroDialogo(getString(R.string.erro_conta_ja_cadastrada));

    } else {
      // For any other code, an empty server message falls back to a generic connection bar; a
      // non-empty one goes into the inline error box, just like a validation failure.
      if (des.erro.getMensagem().equalsIgnoreCase("")) {
        BarraMensagem.criar(findViewById(R.id.completar_cadastro_conta_layout), R.string.erro_conexao_conta, -1).exibir();
      } else {
        exibirErros(des.erro.getMensagem());
      }
    }
  }

  @Override
  public final void conexaoRetornouComSucesso(ConnectionTask des) {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    Bundle bundle = new Bundle();
    bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_sim)));
    analytics.logEvent("cadastrar_conta_concluido", bundle);

    // The result is cast to ClienteFidelidade. The token carried by the task replaces the stored
    // session token, and then the client saves itself using this context.
    ClienteFidelidade cliente = (ClienteFidelidade) des.getResultado();
    SessionManager.saveToken(this, des.token);
    cliente.salvar(this);

    Toast.makeText(this, R.string.cadastrado_com_sucesso, Toast.LENGTH_SHORT).show();
    IntentHelper.hideKeyboard(this);
    // RESULT_OK is set before finish so the caller receives it.
    setResult(RESULT_OK);
    finish();
  }

  public final void exibirErroDialogo(String mensagem) {
    AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
    ((DialogParams) dialogBuilder.params).iconId = android.R.drawable.ic_dialog_alert;
    dialogBuilder.setMessageText(mensagem);
    // Like the -409 dialog, OK only dismisses it.
    dialogBuilder.setPositiveButton(R.string.ok, new DialogClickListener(0, this));
    dialogBuilder.create().show();
  }

  // Data de nascimento mais antiga aceita
  @Override
  public final Date getStartDate() {
    Calendar c = Calendar.getInstance();
    // Only year, month and day are set, so the result keeps the current time of day.
    c.set(1900, 0, 1);
    return c.getTime();
  }

  // Data de nascimento mais recente aceita (18 anos atrás)
  @Override
  public final Date getEndDate() {
    Calendar c = Calendar.getInstance();
    // Subtracts 18 from the year and keeps today's month, day and time. On a leap day, the lenient
    // Calendar turns a missing 29 February into 1 March.
    c.set(c.get(Calendar.YEAR) - 18, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    return c.getTime();
  }

  public final void exibirErros(String erro) {
      ((ScrollView) findViewById(R.id.scrollView)).smoothScrollTo(0, 0);

      // The scroll view moves to its top before the box is shown, and the bar adds a short fixed
      // notice alongside the detailed text.
      layoutErros.setVisibility(View.VISIBLE);
      textoErros.setText(erro);

      BarraMensagem.criar(findViewById(R.id.completar_cadastro_conta_layout), R.string.campos_cadastro_invalidos, -1).exibir();
  }

  public final String getSexoSelecionado() {
    // Starts as the placeholder label's text, which is returned unchanged when the selection
    // matches none of the three labels. Matching is by label and ignores case; the position is not
    // used.
    String sexo = getString(R.string.cadastro_sexo);
    if (spinnerSexo.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.cadastro_feminino)))
      sexo = "F";
    else if (spinnerSexo.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.cadastro_prefiro_nao_informar)))
        sexo = "";
    else if (spinnerSexo.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.cadastro_masculino)))
        sexo = "M";

    return sexo;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.completar_cadastro_conta);

    layoutErros = findViewById(R.id.cadastro_conta_layout_erros);
    textoErros = findViewById(R.id.cadastro_conta_texto_erros);
    campoCpf = findViewById(R.id.cadastro_conta_cpf);
    campoEmail = findViewById(R.id.cadastro_conta_email);
    campoNome = findViewById(R.id.cadastro_conta_nome);
    campoNascimento = findViewById(R.id.cadastro_conta_nascimento);
    checkTermo = findViewById(R.id.cadastro_conta_termo_check);
    botaoCadastrar = findViewById(R.id.cadastro_conta_cadastrar);
    spinnerSexo = findViewById(R.id.cadastro_conta_sexo);

    // In CPF-only mode the CPF from the extra is locked, and the email stays editable and is sent
    // by cadastrar. Otherwise the email is locked and the CPF is typed in.
    if(RalratroPlazaApplication.isLoginCpfOnly()){
      campoCpf.setEnabled(false);
      campoNome.requestFocus();
    }
    else {
      campoEmail.setEnabled(false);
      campoCpf.requestFocus();
    }

    // The spinner positions used further down must follow the order of R.array.sexo.
    ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sexo));
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinnerSexo.setAdapter(adapter);

    TextView cadastroConta = findViewById(R.id.cadastro_conta_termo);
    // The terms text, the terms checkbox and the birth-date field each get a BaseActivity
    // listener, told apart by the indices 0, 1 and 2.
    cadastroConta.setOnClickListener(new BaseActivity(this, 0));

    checkTermo.setOnClickListener(new BaseActivity(this, 1));

    // Not focusable and with no cursor, so the keyboard does not open for it; input comes through
    // taps handled by the click listener rather than by typing.
    campoNascimento.setCursorVisible(false);
    campoNascimento.setFocusable(false);
    campoNascimento.setClickable(true);

    campoNascimento.setOnClickListener(new BaseActivity(this,2));

    if (getIntent() != null) {
      dadosClienteJson = getIntent().getStringExtra("DADOS_CLIENTE_JSON");
      try {
        JSONObject conteudoCliente = new JSONObject(dadosClienteJson).getJSONObject("cliente");
        // cpf, nome and email are optional. A missing data_nascimento or sexo throws and skips
        // everything after it, so a missing date also leaves the spinner at its default.
        if (!conteudoCliente.isNull("cpf"))
          campoCpf.setText(conteudoCliente.getString("cpf"));
        if (!conteudoCliente.isNull("nome"))
          campoNome.setText(conteudoCliente.getString("nome"));
        if (!conteudoCliente.isNull("email"))
          campoEmail.setText(conteudoCliente.getString("email"));
        campoNascimento.setText(DateFormatter.toDisplayDate(conteudoCliente.getString("data_nascimento")));

        String sexo = conteudoCliente.getString("sexo");
        // Maps each code to a spinner position: M to 2, F to 1, empty to 3, and anything else to
        // 0, the no-choice position that cadastrar rejects.
        if (sexo.equalsIgnoreCase("M"))
          spinnerSexo.setSelection(2);
        else if (sexo.equalsIgnoreCase("F"))
          spinnerSexo.setSelection(1);
        else if (sexo.equalsIgnoreCase("")) {
          spinnerSexo.setSelection(3);
        } else {
          spinnerSexo.setSelection(0);
        }

      } catch (JSONException | ParseException e) {
        // Errors are only printed, and the form stays partly filled.
        e.printStackTrace();
      }
    }
  }

  @Override
  public final void onDestroy() {
    // Cancels any request still running and drops the reference before the activity goes away.
    if (conexao != null) {
      conexao.cancelar();
      conexao = null;
    }
    super.onDestroy();
  }

  @Override
  public final void onResume() {
    super.onResume();
    AnalyticsTracker.trackScreen(this, getString(R.string.ga_cadastro_conta));
  }

  @Override
  public final Calendar parseCalendar() throws ParseException {
    // Builds a fresh Calendar on each call: today when the field is empty, otherwise the
    // dd/MM/yyyy text; unparseable text throws ParseException to the caller.
    calendarioNascimento= Calendar.getInstance();
    if (!campoNascimento.getText().toString().equalsIgnoreCase("")) {
      SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
      calendarioNascimento.setTime(formatter.parse(campoNascimento.getText().toString()));
    }
    return calendarioNascimento;
  }

  @Override
  public final void setDate(String s) {
    campoNascimento.setText(s);
  }

  @Override
  public final boolean matchesDate(String saida) {
    // Accepts the chosen text only if it is not after getEndDate; a later date shows the
    // under-eighteen bar and returns false. The lower bound is not checked here, only in
    // cadastrar.
    SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
    Date d = null;
    try {
      d = f.parse(saida);
    } catch (ParseException ex) {
      Log.e("CompletarCadastroContaActivity", "Erro na conversão de data.", ex);
    }
    boolean result = (false);
    if (getEndDate().before(d)) {
      BarraMensagem.criar(findViewById(R.id.completar_cadastro_conta_layout), R.string.data_nascimento_menor_dezoito, -1).exibir();
    } else {
      result = true;
    }
    return result;
  }
}
