/*
 * Fragment that shows the loyalty client's plan, name, validity, balance, expiring balance and
 * update date, plus an optional notice panel. onCreate starts a settings download. Every onResume
 * fills the fields from a new ClienteFidelidade and then starts a client refresh. Both connections
 * report back through the ConexaoListener callbacks, which use instanceof to tell them apart and
 * skip view work when the activity is gone or the fragment is not visible. The host must implement
 * ListenerMarker and be a ProgramaDeFidelidadeActivity to receive the mobile reader key, and
 * onDestroyView cancels any pending connection.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;
import app.backnav.AlertDialogBuilder;
import conexao.ConexaoAtualizarCliente;
import conexao.ConexaoConfiguracoesFidelidade;
import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;
import app.model.AlertMessage;
import app.model.ClienteFidelidade;
import session.SessionManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Objects;

public class MeusDadosFidelidadeFragment extends RalratroPlazaFragment implements ConexaoListener {

    /**
     * Key of the boolean intent extra that onCreate reads from the host activity's intent.
     */
    public static String ATUALIZAR_CLIENTE = "atualizar";

    protected LinearLayout layoutPlano;
    protected TextView plano;
    protected TextView nome;
    protected TextView dataExpiracao;
    protected TextView saldo;
    protected TextView saldoExpirar;
    protected TextView dataAtualizacao;
    protected LinearLayout layoutDados;
    protected ImageView botaoAtualizar;
    protected ProgressBar progressBar;
    private boolean atualizar;
    private ConexaoAtualizarCliente conexaoAtualizarCliente;
    private ConexaoConfiguracoesFidelidade conexaoConfiguracoesFidelidade;
    protected ClienteFidelidade cliente;
    protected LinearLayout layoutAviso;
    protected TextView tituloAviso;
    protected TextView textoAviso;
    private AlertMessage aviso;
    private ListenerMarker meusDadosListener;

    protected Button botaoMostrarCartao;
    protected Button botaoExtrato;

    protected View validadeLayout;
    protected TextView validade;

    /**
     * The connection is kept in a field so onDestroyView can cancel it. Its result arrives in
     * conexaoRetornouComSucesso or conexaoRetornouComErro.
     */
    private void baixarConfiguracoes() {
        conexaoConfiguracoesFidelidade = new ConexaoConfiguracoesFidelidade(this, SessionManager.obterSessao(getActivity()));
        conexaoConfiguracoesFidelidade.executar();
    }

    private void esconderAtualizandoDados() {
        botaoAtualizar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void esconderAviso() {
        layoutAviso.setVisibility(View.GONE);
    }

    private void mostrarAtualizandoDados() {
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift while the
        // spinner shows.
        botaoAtualizar.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Requires aviso to be non-null; both callers check this first.
     */
    private void mostrarAviso() {
        tituloAviso.setText(aviso.title);
        textoAviso.setText(aviso.message);
        layoutAviso.setVisibility(View.VISIBLE);
    }

    private void mostrarAvisoComAnimacao() {
        mostrarAviso();

        // The listener is added after the notice is made visible with its text set, so the next
        // layout pass sees the filled panel.
        ViewTreeObserver vto = layoutAviso.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new AvisoLayoutListener(this));
    }

    /**
     * Every call makes a new connection and replaces the field. onResume calls this each time, so
     * each return to the screen triggers a refresh.
     */
    public void atualizarCliente() {
        mostrarAtualizandoDados();

        conexaoAtualizarCliente = new ConexaoAtualizarCliente(this, SessionManager.obterSessao(requireActivity()));
        conexaoAtualizarCliente.executar();
    }

    @Override
    public void conexaoRetornouComErro(ConexaoResultado resultado) {
        // Callbacks can arrive after the host has gone away. Returning early keeps them from
        // touching views or a context that no longer exist.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (resultado instanceof ConexaoAtualizarCliente) {
            if (isVisible()) {
                esconderAtualizandoDados();
            }
        } else if (resultado instanceof ConexaoConfiguracoesFidelidade) {
            if (isVisible()) {
                esconderAviso();
            }
        }

        // A -401 code shows the expired-session dialog. It cannot be cancelled, so the user has to
        // press OK, which is handled by DialogClickListener with code 13. The session is ended
        // right after the dialog is shown.
        if (resultado.erro.codigo == -401) {
            AlertDialogBuilder dialogo = new AlertDialogBuilder(getActivity());
            dialogo.setTitle(R.string.aviso);
            dialogo.setMessage(R.string.erro_sessao_expirada);
            dialogo.setPositiveButton(android.R.string.ok, new DialogClickListener(13, this));
            dialogo.setCancelable(false);
            dialogo.show();
            SessionManager.encerrarSessao(requireContext());
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoResultado resultado) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (resultado instanceof ConexaoAtualizarCliente) {
            // The client is saved before preencherDados runs. That method replaces the cliente
            // field with a new ClienteFidelidade built from the activity instead of reusing this
            // object.
            ClienteFidelidade clienteRetornado = (ClienteFidelidade) resultado.getResultado();
            cliente = clienteRetornado;
            cliente.salvar(getActivity());
            if (isVisible()) {
                esconderAtualizandoDados();
                preencherDados();
            }
        } else if (resultado instanceof ConexaoConfiguracoesFidelidade) {
            // The settings result is a map with the keys "aviso" and "leitor_mobile". aviso is
            // stored even when the fragment is not visible, so the next onResume can still show
            // it.
            HashMap<String, Object> resultadoConfig = (HashMap<String, Object>) resultado.getResultado();
            aviso = (AlertMessage) resultadoConfig.get("aviso");

            if (isVisible() && aviso != null)
                mostrarAvisoComAnimacao();

            String chaveLeitor = (String) resultadoConfig.get("leitor_mobile");
            // The key is passed on only while a host is attached. The cast throws
            // ClassCastException if the host is a ListenerMarker but not a
            // ProgramaDeFidelidadeActivity.
            if (meusDadosListener != null)
                ((ProgramaDeFidelidadeActivity) meusDadosListener).chaveLeitorMobile = chaveLeitor;
        }
    }

    public void irParaExtrato() {
        // The target activity is the runtime class of the object that apiClient.resolve returns,
        // which need not be ExtratoFidelidadeActivity itself.
        startActivity(new Intent(requireActivity(), RalratroPlazaApplication
                .apiClient.resolve(ExtratoFidelidadeActivity.class).getClass()));
    }

    public void irParaMeuCartao() {
        startActivity(new Intent(requireActivity(), RalratroPlazaApplication
                .apiClient.resolve(MeuCartaoActivity.class).getClass()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host is checked here so that a wrong host fails at attach time, with a message
            // naming it, instead of failing later inside a callback.
            meusDadosListener = (ListenerMarker) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " deve implementar MeusDadosListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras come from the host activity's intent, not from fragment arguments. With no
        // extras, atualizar stays false.
        Bundle extras = requireActivity().getIntent().getExtras();
        atualizar = false;
        if (extras != null)
            atualizar = extras.getBoolean(ATUALIZAR_CLIENTE, false);
        // The download starts before any view exists, so its result can arrive before
        // onCreateView. The isVisible checks in the callbacks cover that case.
        baixarConfiguracoes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View resultado = inflater.inflate(R.layout.meus_dados_fidelidade_frag, container, false);
        botaoAtualizar = (ImageView) resultado.findViewById(R.id.fidelidade_botao_atualizar_dados);
        botaoAtualizar.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) resultado.findViewById(R.id.fidelidade_progress_atualizar_dados);
        progressBar.setVisibility(View.GONE);
        layoutDados = (LinearLayout) resultado.findViewById(R.id.fidelidade_layout_dados);
        layoutPlano = (LinearLayout) resultado.findViewById(R.id.fidelidade_layout_plano);
        plano = (TextView) resultado.findViewById(R.id.fidelidade_dados_plano);
        nome = (TextView) resultado.findViewById(R.id.fidelidade_dados_nome);
        saldo = (TextView) resultado.findViewById(R.id.fidelidade_dados_saldo);
        saldoExpirar = (TextView) resultado.findViewById(R.id.fidelidade_dados_saldo_expirar);
        dataExpiracao = (TextView) resultado.findViewById(R.id.fidelidade_dados_data_expiracao);
        dataAtualizacao = (TextView) resultado.findViewById(R.id.fidelidade_dados_ultima_atualizacao);
        validadeLayout = resultado.findViewById(R.id.validadeLayout);
        // Id looked up by name at runtime
        validade = (TextView) resultado.findViewById(
                getResources().getIdentifier("fidelidade_dados_validade", "id",
                        getActivity().getPackageName()));
        layoutAviso = (LinearLayout) resultado.findViewById(R.id.fidelidade_layout_aviso);
        tituloAviso = (TextView) resultado.findViewById(R.id.fidelidade_titulo_aviso);
        textoAviso = (TextView) resultado.findViewById(R.id.fidelidade_texto_aviso);

        botaoMostrarCartao = (Button) resultado.findViewById(R.id.fidelidade_botao_meu_cartao);
        botaoExtrato = (Button) resultado.findViewById(R.id.fidelidade_botao_extrato);

        return resultado;
    }

    @Override
    public void onDestroyView() {
        // The pending connections are cancelled before super so that late results do not reach
        // views being torn down. Clearing the fields lets a recreated view start fresh.
        if (conexaoAtualizarCliente != null) {
            conexaoAtualizarCliente.cancelar();
            conexaoAtualizarCliente = null;
        }
        if (conexaoConfiguracoesFidelidade != null) {
            conexaoConfiguracoesFidelidade.cancelar();
            conexaoConfiguracoesFidelidade = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Stored values are shown first and the refresh starts after, so the screen has content
        // while the request runs.
        preencherDados();
        atualizarCliente();
        if (aviso != null)
            mostrarAviso();
        else
            esconderAviso();

        super.onResume();
        AnalyticsTracker.registrarTela(requireActivity(), requireActivity().getString(R.string.ga_meus_dados_fidelidade));
    }

    /**
     * Creates a new ClienteFidelidade on every call, so whatever the ConexaoAtualizarCliente
     * success callback last assigned to cliente is overwritten here.
     */
    public void preencherDados() {
        cliente = new ClienteFidelidade(requireActivity());

        nome.setText(getString(R.string.bem_vindo_usuario, cliente.getNome()));
        if (cliente.getPlano() != null && !cliente.getPlano().isEmpty()) {
            if (layoutPlano != null)
                layoutPlano.setVisibility(View.VISIBLE);
            plano.setText(cliente.getPlano());
            botaoMostrarCartao.setVisibility(View.VISIBLE);
        } else {
            if (layoutPlano != null)
                layoutPlano.setVisibility(View.GONE);
            botaoMostrarCartao.setVisibility(View.GONE);
        }
        if (validadeLayout != null) {
            if (cliente.getValidade() != null && !cliente.getValidade().isEmpty()) {
                validadeLayout.setVisibility(View.VISIBLE);
                validade.setText(cliente.getValidade());
            } else {
                validadeLayout.setVisibility(View.GONE);
            }
        }
        // Objects.equals avoids a NullPointerException when the date is null. Only an empty string
        // is turned into "-".
        dataExpiracao.setText(Objects.equals(cliente.getDataExpiracao(), "") ? "-" : cliente.getDataExpiracao());
        // Grouping and separators follow the default locale, with at most two decimals. For
        // example, 1234.567 becomes "1,234.57" and 1000 becomes "1,000" in an English locale.
        DecimalFormat formato = new DecimalFormat("#,##0.##");
        // Both balances are reset to "-" on every fill, so values from an earlier client cannot
        // stay on screen.
        saldo.setText("-");
        saldoExpirar.setText("-");
        // Balances are shown only when an update date exists. Without a date, both stay "-" and
        // the unavailable-balance text is shown.
        if (cliente.getDataAtualizacao() != null) {
            if (cliente.getSaldo() != null)
                saldo.setText(formato.format(cliente.getSaldo()));
            if (cliente.getSaldoExpirar() != null)
                saldoExpirar.setText(formato.format(cliente.getSaldoExpirar()));
            dataAtualizacao.setText(getString(R.string.informacoes_referentes_a, cliente.getDataAtualizacao()));
        } else {
            dataAtualizacao.setText(R.string.saldo_indisponivel);
        }

        // Listeners are attached again on every fill, and each button gets its own int code.
        botaoAtualizar.setOnClickListener(new MeusDadosFidelidadeClickListener(this, 0));
        botaoMostrarCartao.setOnClickListener(new MeusDadosFidelidadeClickListener(this, 1));
        botaoExtrato.setOnClickListener(new MeusDadosFidelidadeClickListener(this, 2));


    }
}
