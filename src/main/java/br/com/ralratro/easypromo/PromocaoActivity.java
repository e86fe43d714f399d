/*
 * Shows one promotion's details and drives the user's participation in it. The promotion arrives
 * as the "promocao" parcelable extra. onCreate renders it when it is already loaded and otherwise
 * starts CarregarPromocaoTask. Three tasks report back through onTarefaConcluida and onTarefaErro,
 * which branch on the task's type, while sub-screens report back through onActivityResult, which
 * branches on result code and then on request code. The promocao field, the shared progress
 * dialog, the three task references and the session held in CadastroResponse are read and replaced
 * across all these paths, and codigoRequisicao carries a pending login from one callback to the
 * next.
 */
package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.work.model.ServiceHelper;

import br.com.ralratro.easypromo.componente.ButtonCustomFont;
import br.com.ralratro.easypromo.componente.ButtonWithIconCustomFont;
import br.com.ralratro.easypromo.componente.TextViewCustomFont;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.backnav.AlertDialogBuilder;

import imaging.ImageLoader;
import imaging.ImageRequest;

import java.util.List;

import mensagens.BarraMensagem;

import modelo.AtributoParticipacao;
import modelo.CadastroResponse;
import app.model.Promocao;

import navegacao.ActivityNavigator;

import tarefas.CarregarPromocaoTask;
import tarefas.ConsultaParticipacaoTask;
import tarefas.ParticiparTask;
import tasks.PromocoesListener;
import tasks.TaskResult;

import app.dialogs.BaseAnalyticsActivity;
import ui.ClickListenerPromocao;
import app.dialogs.DialogClickDispatcher;
import app.dialogs.SnackbarActionListener;

import util.DateFormatter;

/**
 * Implements PromocoesListener so each task built here with this as its listener can call back
 * with itself as the argument.
 */
public class PromocaoActivity extends BaseAnalyticsActivity implements PromocoesListener {
    public static final int CODIGO_INICIAL = 0;

    public Promocao promocao;
    /**
     * Holds -1 when no login is pending. It is set to 1 when the account screen returns RESULT_OK,
     * and it is read and reset to -1 by the next completed CarregarPromocaoTask, which then
     * continues the participation flow.
     */
    public int codigoRequisicao = -1;
    /**
     * A single modal dialog is shared by the load and participate tasks. It is dismissed at the
     * top of both task callbacks and in onDestroy.
     */
    public ProgressDialog progressDialog;
    /**
     * Task references are kept only so onDestroy can cancel whichever ones are still set.
     */
    public ParticiparTask participarTask;
    public CarregarPromocaoTask carregarPromocaoTask;
    public ConsultaParticipacaoTask consultarParticipacaoTask;
    public TextViewCustomFont validadeTextView;

    public ButtonCustomFont participarButton;
    public ButtonWithIconCustomFont novaNotaButton;

    /**
     * Swaps the participate button for the participating layout and image, then reverts the swap
     * when there is no session token. The participating state is therefore only shown to a
     * logged-in user.
     */
    public final void atualizarBotoesParticipando() {
        ImageView participandoImage = (ImageView) findViewById(R.id.participandoImageView);
        // Looked up by id here, so this local hides the participarButton field within this method.
        View participarButton = findViewById(R.id.partiparButton);
        View participandoLayout = findViewById(R.id.participandoLayout);

        participarButton.setVisibility(View.GONE);
        participandoLayout.setVisibility(View.VISIBLE);
        participandoImage.setVisibility(View.VISIBLE);

        // Login is judged only by a non-null token; the same test appears in participar and
        // onCreate.
        boolean logado = CadastroResponse.getInstance(this).getToken() != null;
        if(!logado) {
            participarButton.setVisibility(View.VISIBLE);
            participandoLayout.setVisibility(View.GONE);
            participandoImage.setVisibility(View.GONE);
        }

        // Participation attributes are drawn only for status 2; for other statuses the status area
        // is left as it was.
        if (promocao.status == 2) {
            preencherAtributos();
        }
    }

    /**
     * Uses the blocking dialog; the result reaches onTarefaConcluida or onTarefaErro as a
     * CarregarPromocaoTask.
     */
    public final void carregarPromocao() {
        mostrarProgresso();
        carregarPromocaoTask = new CarregarPromocaoTask(this, this, promocao);
        carregarPromocaoTask.executar();
    }

    /**
     * Shows the inline loading spinner instead of the dialog, so the details stay usable while the
     * status is fetched.
     */
    public final void consultarParticipacao() {
        mostrarStatus(View.VISIBLE);
        consultarParticipacaoTask = new ConsultaParticipacaoTask(this, this, promocao);
        consultarParticipacaoTask.executar();
    }

    public final void participarPromocao() {
        mostrarProgresso();
        participarTask = new ParticiparTask(this, this, promocao);
        participarTask.executar();
    }

    /**
     * Guards against stacking dialogs: if load and participate run back to back, the one already
     * showing is kept. It cannot be cancelled, so it stays up until a task callback or onDestroy
     * dismisses it.
     */
    public final void mostrarProgresso() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.ep_aguarde), true);
            progressDialog.setCancelable(false);
        }
    }

    /**
     * The argument drives only the spinner. The status container always becomes visible, and the
     * attribute list and status error are always hidden, so callers must re-show whichever of
     * these they need afterwards.
     */
    public final void mostrarStatus(int visibilidade) {
        findViewById(R.id.carregandoLayout).setVisibility(visibilidade);
        findViewById(R.id.statusLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.atributosPartipacaoLayout).setVisibility(View.GONE);
        findViewById(R.id.erroStatusTextView).setVisibility(View.GONE);
    }

    /**
     * Request code 3; when this screen returns RESULT_OK, onActivityResult calls
     * participarPromocao.
     */
    public final void abrirPergunta() {
        Intent intent = new Intent(this, PerguntaActivity.class);
        intent.putExtra("promocao", promocao);
        startActivityForResult(intent, 3);
    }

    /**
     * Fills the details area from the current promocao. The image loads asynchronously, with a
     * light background shown until it arrives.
     */
    public final void preencherDetalhes() {
        findViewById(R.id.detalhesLayout).setVisibility(View.VISIBLE);

        ImageView imagemImageView = (ImageView) findViewById(R.id.fotoImageView);
        ImageRequest requisicao = ImageLoader.getInstance().load(promocao.urlImagem);
        requisicao.placeholder(android.R.color.background_light);
        requisicao.into(imagemImageView, null);

        ((TextView) findViewById(R.id.tituloTextView)).setText(promocao.titulo);
        ((TextView) findViewById(R.id.validadeTextView)).setText(getString(R.string.ep_valido_ate_data_promo,
                promocao.validade));

        ((TextView) findViewById(R.id.descricaoTextView)).setText(promocao.descricao);

        // The rules section is shown exactly when rules text exists; participar uses the same null
        // test to route through the rules screen.
        if (promocao.regulamento != null) {
            findViewById(R.id.regulamentoLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.regulamentoLayout).setVisibility(View.GONE);
        }

        ButtonCustomFont verSitePromoButton = (ButtonCustomFont) findViewById(R.id.verSitePromoButton);
        // The external site button is only shown for a promotion in status 2 with a site address
        if (promocao.urlSite != null && !promocao.urlSite.isEmpty() && promocao.status == 2) {
            // A custom label replaces the layout's default text only when it is non-empty;
            // otherwise the default stays.
            if (promocao.textoBotaoSite != null && !promocao.textoBotaoSite.isEmpty()) {
                verSitePromoButton.setText(promocao.textoBotaoSite);
            }
            verSitePromoButton.setVisibility(View.VISIBLE);
        } else {
            verSitePromoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 2. The flag is passed as "somenteLeitura": verRegulamento sends true and the
     * participation paths send false.
     */
    public final void abrirRegulamento(boolean somenteLeitura) {
        Intent intent = new Intent(this, RegulamentoActivity.class);
        intent.putExtra("promocao", promocao);
        intent.putExtra("somenteLeitura", somenteLeitura);
        startActivityForResult(intent, 2);
    }

    /**
     * Rebuilds the status area from promocao.atributosParticipacao. A null or empty list shows
     * only the error text and adds none of the question, print or QR code buttons.
     */
    public final void preencherAtributos() {
        mostrarStatus(View.GONE);
        findViewById(R.id.statusLayout).setVisibility(View.VISIBLE);

        LinearLayout atributosLayout = (LinearLayout) findViewById(R.id.atributosPartipacaoLayout);
        if (promocao.atributosParticipacao == null || promocao.atributosParticipacao.isEmpty()) {
            findViewById(R.id.erroStatusTextView).setVisibility(View.VISIBLE);
        } else {
            // Clears the previous rows first, since this runs again after every status query and
            // reload and would otherwise append duplicates.
            atributosLayout.removeAllViews();
            // One inflated row per attribute, showing its nome and valor in list order.
            for (AtributoParticipacao atributo : (List<AtributoParticipacao>) promocao.atributosParticipacao) {
                View atributoView = LayoutInflater.from(this)
                        .inflate(R.layout.atributo_participacao_item, null);
                ((TextView) atributoView.findViewById(R.id.nomeTextView)).setText(atributo.nome);
                ((TextView) atributoView.findViewById(R.id.valorTextView)).setText(atributo.valor);
                atributosLayout.addView(atributoView);
            }

            if (promocao.possuiPergunta) {
                View atributoView = LayoutInflater.from(this)
                        .inflate(R.layout.botao_pergunta, null);
                Button perguntaButton = (Button) atributoView.findViewById(R.id.perguntaButton);
                perguntaButton.setText(promocao.textoPergunta);
                // The second argument tells ClickListenerPromocao which button was pressed: 0 for
                // the question, 1 for print, 2 for the QR code.
                perguntaButton.setOnClickListener(new ClickListenerPromocao(this, 0));
                atributosLayout.addView(atributoView);
            }

            if (promocao.permiteImprimir) {
                View atributoView = LayoutInflater.from(this)
                        .inflate(R.layout.botao_imprimir, null);
                Button imprimirButton = (Button) atributoView.findViewById(R.id.imprimirButton);
                imprimirButton.setOnClickListener(new ClickListenerPromocao(this, 1));
                atributosLayout.addView(atributoView);
            }

            Boolean mostrarQrCode = Boolean.valueOf(promocao.possuiQrCode);
            if (mostrarQrCode) {
                View atributoView = LayoutInflater.from(this)
                        .inflate(R.layout.botao_qrcode, null);
                Button qrcodeButton = (Button) atributoView.findViewById(R.id.qrcodeButton);
                qrcodeButton.setText(promocao.textoQrCode);
                qrcodeButton.setOnClickListener(new ClickListenerPromocao(this, 2));
                atributosLayout.addView(atributoView);
            }

            // The list becomes visible only on this non-empty path; mostrarStatus hid it earlier.
            atributosLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs the start of logout and then clears the session in CadastroResponse. Callers log the
     * finished logout themselves, with a success flag.
     */
    public final void registrarLogout() {
        ServiceHelper dadosLogsGoogleAnalytics = ServiceHelper.forContext(this);
        dadosLogsGoogleAnalytics.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
        // The parameters gathered in slotA are sent as a Bundle under the given event name; the
        // same pattern is used for every event in this class.
        AnalyticsLogger.registrarEvento((Bundle) dadosLogsGoogleAnalytics.slotA, "logout_iniciado");

        CadastroResponse.getInstance(this).logout();
    }

    /** Session expired (dialog kind 6): logs out and records the finished logout. */
    public final void prepareExit() {
        registrarLogout();
        ServiceHelper dadosLogsGoogleAnalytics = ServiceHelper.forContext(this);
        dadosLogsGoogleAnalytics.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
        dadosLogsGoogleAnalytics.putStringResource(R.string.ep_ga_com_sucesso, "sucesso");
        AnalyticsLogger.registrarEvento((Bundle) dadosLogsGoogleAnalytics.slotA, "logout_concluido");
    }

    /** Then opens the account screen, as after a 401 result. */
    public final void exit() {
        abrirCadastroConta();
    }

    /**
     * Request code 11 has no branch of its own in onActivityResult. Its return gets only the
     * generic result-code handling: RESULT_OK with a promotion replaces the field, and a cancel
     * re-queries status 2.
     */
    public void adicionarNota(View view) {
        Intent intent = new Intent(this, TipoEnvioNotasActivity.class);
        intent.putExtra("promocao", promocao);
        startActivityForResult(intent, 11);
    }

    /**
     * Does nothing unless the intent carries "tokenUsuario". The same token goes into both token
     * fields, cpf is null when its extra is absent, and salvar persists the result.
     */
    public final void lerDadosUsuario(Intent dados) {
        if (dados.hasExtra("tokenUsuario")) {
            String token = dados.getStringExtra("tokenUsuario");
            String cpf = dados.getStringExtra("cpfUsuario");
            CadastroResponse.getInstance(this).tokenUsuario = token;
            CadastroResponse.getInstance(this).userToken = token;
            CadastroResponse.getInstance(this).cpfUsuario = cpf;
            CadastroResponse.getInstance(this).salvar();
        }
    }

    /**
     * Request code 1 either way. The standalone resource flag picks the local LoginActivity or an
     * account screen loaded by class name.
     */
    public final void abrirCadastroConta() {
        if (getResources().getBoolean(R.bool.standalone)) {
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        } else {
            try {
                // The class is referenced only by name. If it is missing, the catch prints the
                // stack trace and no screen opens, so participation stays blocked with no message
                // to the user.
                Intent intent = new Intent(this, Class.forName("br.com.ralratro.mobitsplaza.CadastrarContaActivity"));
                intent.putExtra("index_tela", 103);
                startActivityForResult(intent, 1);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the promotion as a parameter so a freshly loaded one can be checked before it replaces
     * the field. It only ever hides, so buttons hidden once stay hidden for the life of this
     * screen.
     */
    public final void ocultarBotoesNota(Promocao promocao) {
        if (promocao.ocultarParticipacao) {
            participarButton.setVisibility(View.GONE);
            novaNotaButton.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the list view with the promotion title, then opens the notes list as request 5, which
     * gets only the generic result handling.
     */
    public void exibirLista(View view) {
        ServiceHelper dadosLogsGoogleAnalytics = ServiceHelper.forContext(this);
        dadosLogsGoogleAnalytics.putStringResource(R.string.ep_ga_categoria_nota_promo, "categoria");
        dadosLogsGoogleAnalytics.putString2("item_nome", promocao.titulo);
        AnalyticsLogger.registrarEvento((Bundle) dadosLogsGoogleAnalytics.slotA, "ver_lista_de_itens");

        Intent intent = new Intent(this, NotasActivity.class);
        intent.putExtra("promocao", promocao);
        startActivityForResult(intent, 5);
    }

    @Override
    public final void onTarefaErro(final TaskResult tarefa) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (tarefa instanceof ParticiparTask) {
            Exception e = tarefa.erro;
            // ErroConexaoException codes are compared as negative values, and any code other than
            // the three listed falls through to the generic participation error toast.
            if(e instanceof ErroConexaoException) {
                int code = ((ErroConexaoException)e).code;
                // -400 shows the server-provided message as-is.
                if(code == -400) {
                    ErroConexaoException ex = ((ErroConexaoException)e);
                    Toast.makeText(this, ex.getErrorMessage(), Toast.LENGTH_SHORT).show();

                } else if (code == -401) {
                    // The dialog cannot be cancelled, so its OK button, DialogClickDispatcher kind
                    // 6, is the only way out.
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
                    alertDialogBuilder.setTitle(R.string.ep_aviso);
                    alertDialogBuilder.setMessage(R.string.ep_erro_conexao_sessao_expirada);
                    alertDialogBuilder.setPositiveButton(R.string.ep_botao_ok, new DialogClickDispatcher(6, this));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.create().show();

                } else if (code == -422){
                    ServiceHelper dadosLogsGoogleAnalytics = ServiceHelper.forContext(this);
                    dadosLogsGoogleAnalytics.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
                    dadosLogsGoogleAnalytics.putString2("item_nome", promocao.titulo);
                    AnalyticsLogger.registrarEvento((Bundle) dadosLogsGoogleAnalytics.slotA, "solicitar_cadastro");
                    String erro = ((ErroConexaoException) e).getErrorMessage();

                    // Only the standalone edit screen receives the "promo" flag.
                    if (getResources().getBoolean(R.bool.standalone)) {
                        Intent intent = new Intent(this, EdicaoActivity.class);
                        intent.putExtra("erros", erro);
                        intent.putExtra("promo", true);
                        startActivityForResult(intent, 4);
                    } else {
                        try {
                            Intent intent = new Intent(this, Class.forName("br.com.ralratro.mobitsplaza.EditarContaActivity"));
                            intent.putExtra("erros", erro);
                            startActivityForResult(intent, 4);
                        } catch (ClassNotFoundException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.ep_erro_conexao_participar, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.ep_erro_conexao_participar, Toast.LENGTH_SHORT).show();
            }
        } else if (tarefa instanceof CarregarPromocaoTask) {
            // If details were already shown, they are kept and only the status error appears.
            // Otherwise the full-screen error replaces the details, and tentarNovamente later
            // picks its retry by the same test.
            if (promocao.estaCarregada()) {
                mostrarStatus(View.GONE);
                findViewById(R.id.statusLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.erroStatusTextView).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.erroTextView).setVisibility(View.VISIBLE);
                findViewById(R.id.detalhesLayout).setVisibility(View.GONE);
            }
        } else if (tarefa instanceof ConsultaParticipacaoTask) {
            (new Handler(Looper.getMainLooper())).postDelayed(() -> {
                mostrarStatus(View.GONE);
                findViewById(R.id.erroStatusTextView).setVisibility(View.VISIBLE);
            }, 400L);
        }
    }

    /**
     * Fixes up the address and opens it in whatever app handles ACTION_VIEW. A null promotion or
     * address shows the unexpected-error bar instead.
     */
    public void irParaSite(View view) {
        if (promocao != null && promocao.urlSite != null) {

            if (!promocao.urlSite.contains("http://") &&
                    !promocao.urlSite.contains("https://")) {
                promocao.urlSite = "http://" + promocao.urlSite;
            }

            ServiceHelper dadosLogsGoogleAnalytics = ServiceHelper.forContext(this);
            dadosLogsGoogleAnalytics.putString2("categoria", getString(R.string.ep_ga_categoria_promocao_ep));
            dadosLogsGoogleAnalytics.putString2("item_nome", promocao.titulo);
            dadosLogsGoogleAnalytics.putStringResource(R.string.ep_ga_sem_sucesso, "mini_browser");
            AnalyticsLogger.registrarEvento((Bundle) dadosLogsGoogleAnalytics.slotA, "abrir_navegador");

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promocao.urlSite)));
        } else {
            BarraMensagem.criar(findViewById(android.R.id.content), R.string.ep_erro_conexao_inesperado, 0).exibir();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any screen that returns RESULT_OK with a "promocao" extra replaces the current
            // promotion before the request-specific step runs.
            if (data != null && data.getParcelableExtra("promocao") != null) {
                promocao = data.getParcelableExtra("promocao");
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled screen triggers a fresh status query so the participation area reflects
            // any change.
            if (promocao.status == 2) {
                consultarParticipacao();
            }
        } else if (resultCode == 401) {
            // Removing the launch intent's token extra makes the lerDadosUsuario(getIntent()) call
            // below skip it, so the expired token is not restored.
            registrarLogout();
            getIntent().removeExtra("tokenUsuario");

            ServiceHelper dadosLogsGoogleAnalytics = ServiceHelper.forContext(this);
            dadosLogsGoogleAnalytics.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
            dadosLogsGoogleAnalytics.putStringResource(R.string.ep_ga_com_sucesso, "sucesso");
            AnalyticsLogger.registrarEvento((Bundle) dadosLogsGoogleAnalytics.slotA, "logout_concluido");

            // After opening the account screen, redraws as onCreate does. With the session
            // cleared, the status query runs only if a token somehow remains.
            abrirCadastroConta();

            ActivityNavigator.getInstance(this);
            if (promocao.validade == null) {
                validadeTextView.setVisibility(View.GONE);
            }

            ocultarBotoesNota(promocao);
            lerDadosUsuario(getIntent());
            if (promocao.estaCarregada()) {
                preencherDetalhes();
                atualizarBotoesParticipando();
                if (CadastroResponse.getInstance(this).getToken() != null) {
                    consultarParticipacao();
                }
            } else {
                carregarPromocao();
            }

            return;
        }

        // Request codes: 1 account, 2 rules, 3 question, 4 profile edit; 8 with RESULT_OK only
        // re-queries status.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Marks the login so the reload's completion continues into rules, question or
                // participation.
                codigoRequisicao = requestCode;

                if (data != null) {
                    lerDadosUsuario(data);
                }

                // The caller receives RESULT_OK even if the user backs out before participating.
                setResult(RESULT_OK);
                carregarPromocao();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // After the rules are accepted, the question comes next if there is one; otherwise
                // participation starts. This is the same order participar uses.
                if (promocao.pergunta == null) {
                    participarPromocao();
                } else {
                    abrirPergunta();
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                participarPromocao();
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    lerDadosUsuario(data);
                }

                participarPromocao();
            } else if (resultCode == 1) {
                registrarLogout();

                ServiceHelper dadosLogsGoogleAnalytics = ServiceHelper.forContext(this);
                dadosLogsGoogleAnalytics.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
                dadosLogsGoogleAnalytics.putStringResource(R.string.ep_ga_com_sucesso, "sucesso");
                AnalyticsLogger.registrarEvento((Bundle) dadosLogsGoogleAnalytics.slotA, "logout_concluido");

                abrirCadastroConta();

                ActivityNavigator.getInstance(this);
            }
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            consultarParticipacao();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promocao_detalhes);

        validadeTextView = (TextViewCustomFont) findViewById(R.id.validadeTextView);
        participarButton = (ButtonCustomFont) findViewById(R.id.partiparButton);
        novaNotaButton = (ButtonWithIconCustomFont) findViewById(R.id.novaNotaButton);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ep_promocao);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            promocao = getIntent().getParcelableExtra("promocao");
            try {
                if (promocao.validade == null) {
                    validadeTextView.setVisibility(View.GONE);
                }

                ocultarBotoesNota(promocao);

                // On recreation, the saved state takes precedence over the intent: the
                // participation flag, name and token saved in onSaveInstanceState are written back
                // and persisted.
                if (savedInstanceState != null) {
                    promocao.participando = savedInstanceState.getBoolean("isParticipando");
                    CadastroResponse c = CadastroResponse.getInstance(this);
                    c.nomeUsuario = savedInstanceState.getString("nomeUsuario");
                    c.tokenUsuario = savedInstanceState.getString("tokenUsuario");
                    c.salvar();
                } else {
                    lerDadosUsuario(getIntent());
                }

                // A loaded promotion is shown at once, and its status is queried only for a
                // logged-in user with status 2. An unloaded one is fetched first, and
                // onTarefaConcluida draws it.
                if (promocao.estaCarregada()) {
                    preencherDetalhes();
                    if (promocao.estaParticipando()) {
                        atualizarBotoesParticipando();
                    }

                    if (CadastroResponse.getInstance(this).getToken() != null && promocao.status == 2) {
                        consultarParticipacao();
                    }
                } else {
                    carregarPromocao();
                }
            } catch (Exception e) {
                BarraMensagem snack = BarraMensagem.criar(findViewById(android.R.id.content),
                        R.string.ep_erro_inesperado, -1);
                snack.adicionarCallback(new SnackbarActionListener(this, 0));
                snack.exibir();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Dismisses the dialog before the window goes away, then cancels and drops each pending
        // task so none is left referenced.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (participarTask != null) {
            participarTask.cancelar();
            participarTask = null;
        }

        if (carregarPromocaoTask != null) {
            carregarPromocaoTask.cancelar();
            carregarPromocaoTask = null;
        }

        if (consultarParticipacaoTask != null) {
            consultarParticipacaoTask.cancelar();
            consultarParticipacaoTask = null;
        }

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just finishes, returning whatever result was last set by
        // setResult.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Records this screen view on every resume, not only on creation.
        DateFormatter.registrarTela(this, getString(R.string.ep_ga_tela_promocao));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Stores the three keys onCreate restores. A null promotion saves false for the
        // participation flag.
        outState.putBoolean("isParticipando", promocao != null && promocao.estaParticipando());
        CadastroResponse c = CadastroResponse.getInstance(this);
        outState.putString("nomeUsuario", c.nomeUsuario);
        outState.putString("tokenUsuario", c.getToken());
        super.onSaveInstanceState(outState);
    }

    /**
     * Starts participation. A logged-in user is routed through rules (request 2), then the
     * question (request 3), then ParticiparTask; each screen's RESULT_OK leads to the next step.
     * Without a token, the account screen opens, and after login the reload resumes the same
     * chain.
     */
    public void participar(View view) {
        ServiceHelper dadosLogsGoogleAnalytics = ServiceHelper.forContext(this);
        dadosLogsGoogleAnalytics.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
        dadosLogsGoogleAnalytics.putString2("item_nome", promocao.titulo);
        AnalyticsLogger.registrarEvento((Bundle) dadosLogsGoogleAnalytics.slotA, "participar_iniciado");

        boolean logado = CadastroResponse.getInstance(this).getToken() != null;
        if (logado) {
            if (promocao.regulamento != null) {
                abrirRegulamento(false);
            } else if (promocao.pergunta != null) {
                abrirPergunta();
            } else {
                participarPromocao();
            }
        } else {
            abrirCadastroConta();
        }
    }

    /**
     * Retries whichever step failed: a loaded promotion repeats only the status query, while an
     * unloaded one repeats the full load. The matching error view is hidden first.
     */
    public void tentarNovamente(View view) {
        if (promocao.estaCarregada()) {
            findViewById(R.id.erroStatusTextView).setVisibility(View.GONE);
            consultarParticipacao();
        } else {
            findViewById(R.id.erroTextView).setVisibility(View.GONE);
            carregarPromocao();
        }
    }

    /**
     * Opens the rules read-only, after logging that the terms were viewed.
     */
    public void verRegulamento(View view) {
        ServiceHelper dadosLogsGoogleAnalytics = ServiceHelper.forContext(this);
        dadosLogsGoogleAnalytics.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
        dadosLogsGoogleAnalytics.putString2("item_nome", promocao.titulo);
        AnalyticsLogger.registrarEvento((Bundle) dadosLogsGoogleAnalytics.slotA, "exibir_termos");

        abrirRegulamento(true);
    }

    @Override
    public final void onTarefaConcluida(TaskResult tarefa) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (tarefa instanceof ParticiparTask) {
            ServiceHelper dadosLogsGoogleAnalytics = ServiceHelper.forContext(this);
            dadosLogsGoogleAnalytics.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
            dadosLogsGoogleAnalytics.putString2("item_nome", promocao.titulo);
            AnalyticsLogger.registrarEvento((Bundle) dadosLogsGoogleAnalytics.slotA, "participar_concluido");

            // Marks participation before the estaParticipando check below.
            promocao.participando = Boolean.TRUE;

            // The questionnaire opens without a request code, so nothing returns to
            // onActivityResult from it.
            if (promocao.questionario != null) {
                ServiceHelper dadosLogsGoogleAnalytics2 = ServiceHelper.forContext(this);
                dadosLogsGoogleAnalytics2.putStringResource(R.string.ep_ga_categoria_questionario, "categoria");
                dadosLogsGoogleAnalytics2.putString2("item_nome", promocao.titulo);
                AnalyticsLogger.registrarEvento((Bundle) dadosLogsGoogleAnalytics2.slotA, "ver_item");

                Intent intent = new Intent(this, QuestionarioWebViewActivity.class);
                intent.putExtra("promocao", promocao);
                startActivity(intent);
            }

            if (promocao.estaParticipando()) {
                atualizarBotoesParticipando();
                if (promocao.status == 2) {
                    consultarParticipacao();
                }
            }

            // Lets the caller know a participation happened.
            setResult(RESULT_OK);
        } else if (tarefa instanceof CarregarPromocaoTask) {
            // This local hides the field; this.promocao is replaced in each branch below only
            // after ocultarBotoesNota has checked the new copy.
            Promocao promocao = (Promocao) tarefa.getResultado();

            if (promocao.validade == null) {
                validadeTextView.setVisibility(View.GONE);
            } else {
                validadeTextView.setVisibility(View.VISIBLE);
            }

            ocultarBotoesNota(promocao);

            // A load that follows a login continues the participation chain, unless the reloaded
            // promotion shows the user already participating.
            if (codigoRequisicao == 1) {
                codigoRequisicao = -1;
                this.promocao = promocao;

                preencherDetalhes();

                if (promocao.estaParticipando()) {
                    atualizarBotoesParticipando();
                } else if (promocao.regulamento != null) {
                    abrirRegulamento(false);
                } else if (promocao.pergunta != null) {
                    abrirPergunta();
                } else {
                    participarPromocao();
                }
            } else if (this.promocao.estaCarregada()) {
                this.promocao = promocao;
                mostrarStatus(View.GONE);
                preencherAtributos();
            } else {
                this.promocao = promocao;
                preencherDetalhes();

                if (this.promocao.estaParticipando()) {
                    atualizarBotoesParticipando();
                    // As in onCreate for a loaded promotion: the participation's status and actions.
                    if (this.promocao.status == 2) {
                        consultarParticipacao();
                    }
                }
            }
        } else if (tarefa instanceof ConsultaParticipacaoTask) {
            // The status query returns a whole promotion, which replaces the field before the
            // attributes are rebuilt from it.
            promocao = (Promocao) tarefa.getResultado();
            mostrarStatus(View.GONE);
            preencherAtributos();
        }
    }
}
