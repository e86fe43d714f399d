/*
 * Lets the user look up a parking ticket by a typed or scanned number and pass it to the payment
 * screen. A consult first checks that the field is not empty and logs an analytics event. It then
 * shows a non-cancelable progress dialog and fetches the customer account with the stored session.
 * Only an active account leads to the ticket query, and a ticket result opens
 * PagarTicketNEPOSActivity and clears the field. Both requests report to the same two listener
 * callbacks, which tell them apart by result type and share the progress dialog, the request
 * fields and the customer object. Errors end in a session-expired dialog or a snackbar, plus audit
 * and analytics records.
 */
package br.com.ralratro.mobitsplaza;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.RatingPrompt;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.AuditRequest;
import conexao.ClienteRequest;
import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;
import conexoes.TicketQueryRequest;


import app.model.ClienteFidelidade;
import app.model.TicketData;


import org.json.JSONException;

import session.SessionManager;

public class EstacionamentoNEPOSFragment extends EstacionamentoFragment implements ConexaoListener {

    private EditText codBarra;
    private ProgressDialog carregando;
    /**
     * Kept after the query finishes and cleared only in onDestroy, so once any ticket query has
     * started, later error callbacks also send an audit record.
     */
    private TicketQueryRequest conexaoConsultarTicket;
    private ClienteRequest conexaoObterConta;
    /**
     * Whether the scan row is shown. It is read from the activity's metadata in onCreateView, and
     * criarLayoutParaPagamento, which uses it, must run after that.
     */
    private boolean escanear;
    /**
     * Built from the context in onCreateView. Its token and CPF go into the ticket query, and its
     * json supplies the audit uuid. The account returned by ClienteRequest is a separate object
     * that gets saved, not assigned here.
     */
    private ClienteFidelidade cliente;

    /**
     * Fills the ticket field with codBarraString and wires the consult button to pagar. Only when
     * escanear is true does it show the scan row, whose button starts a scan with request code
     * 2031.
     */
    private void criarLayoutParaPagamento(View view) {
        codBarra = view.findViewById(R.id.estacionamento_nepos_numero_ticket);
        codBarra.setText(codBarraString);

        final Button consultar = view.findViewById(R.id.estacionamento_nepos_consultar_ticket);

        consultar.setOnClickListener(v -> {
            pagar();
        });

        if (!escanear) {
            LinearLayout layout = view.findViewById(R.id.estacionamento_nepos_layout_escanear);
            layout.setVisibility(View.GONE);
        } else {
            LinearLayout layout = view.findViewById(R.id.estacionamento_nepos_layout_escanear);
            layout.setVisibility(View.VISIBLE);
            Button escanear = view.findViewById(R.id.estacionamento_nepos_scanner_ticket);
            escanear.setOnClickListener(v1 -> {
                escanearCodigoBarras(2031);
            });
        }
    }

    @Override
    public void pagarTicketLeitor() {
        // Normalises a scanned value before consulting: for example "12-345 6" becomes "123456"
        // and is written back to the field. A value with no digits becomes empty;
        // removerNaoNumericos has already shown its snackbar, and no consult starts. With no
        // scanned value, pagar runs on whatever the field holds.
        if (codBarraString != null && codBarraString.length() > 0) {
            removerNaoNumericos();
            codBarra.setText(codBarraString);
            if (codBarraString.isEmpty()) {
                return;
            }
        }
        pagar();
    }

    @Override
    public void limparCampos() {
        super.limparCampos();
        codBarra.setText("");
    }

    /**
     * Only the empty string is rejected; whitespace or letters pass and are left for the server to
     * judge.
     */
    public boolean verificarTicketValido(String ticket) {
        if (ticket.length() == 0) {
            Snackbar.make(requireView(), R.string.numero_ticket_vazio, Snackbar.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void voltarAoInicio(DialogInterface d, int witch) {
        irParaInicio(requireActivity());
    }

    private void fecharAtividade(DialogInterface d, int witch) {
        requireActivity().finish();
    }

    // Targets of EstacionamentoClickListener (0 consult, other scan) and EstacionamentoDialogListener
    // (0 inactive account, other expired session).
    static void onFirstClick(EstacionamentoNEPOSFragment fragment, View v) {
        fragment.pagar();
    }

    /**
     * Uses the same request code 2031 as the scan button set up in criarLayoutParaPagamento.
     */
    static void onSecondClick(EstacionamentoNEPOSFragment fragment, View v) {
        fragment.escanearCodigoBarras(2031);
    }

    static void onNegativeClick(EstacionamentoNEPOSFragment fragment, DialogInterface d, int witch) {
        fragment.fecharAtividade(d, witch);
    }

    static void onPositiveClick(EstacionamentoNEPOSFragment fragment, DialogInterface d, int witch) {
        fragment.voltarAoInicio(d, witch);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View frag = inflater.inflate(R.layout.estacionamento_nepos_frag, container, false);
        cliente = new ClienteFidelidade(requireContext());

        try {
            // The activity's manifest metadata decides whether scanning is offered, and a missing
            // key defaults to true. When the activity has no metadata at all, metaData is null and
            // the resulting exception is caught, which also leaves scanning on.
            final int flags = PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES;
            final PackageManager packageManager = requireActivity().getPackageManager();
            ActivityInfo actInfo = packageManager.getActivityInfo(requireActivity().getComponentName(), flags);
            escanear = actInfo.metaData.getBoolean("ESCANEAR_DISPONIVEL", true);
        } catch (Exception e) {
            escanear = true;
        }

        criarLayoutParaPagamento(frag);
        return frag;

    }

    @Override
    public void onDestroy() {
        // Cancels any request still held and dismisses the progress dialog before the fragment
        // goes away, so the dialog is not left open on the activity.
        if (conexaoConsultarTicket != null) {
            conexaoConsultarTicket.cancelar();
            conexaoConsultarTicket = null;
        }
        if (conexaoObterConta != null) {
            conexaoObterConta.cancelar();
            conexaoObterConta = null;
        }
        if (carregando != null) {
            carregando.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void removerNaoNumericos() {
        // Keeps digits only. A result of "" shows the invalid-ticket snackbar, and the caller
        // checks for emptiness itself.
        codBarraString = codBarraString.replaceAll("[^0-9]", "");
        if (codBarraString.isEmpty()) {
            Snackbar.make(requireView(), R.string.ticket_invalido_nepos, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void pagar() {
        // Validates the field text, not codBarraString, so a typed number works without a scan.
        if (!verificarTicketValido(codBarra.getText().toString())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncarFirebase(getString(R.string.ga_estacionamento)));
        bundle.putString("ticket", truncarFirebase(codBarra.getText().toString()));
        getmFirebaseAnalytics().logEvent("consultar_item", bundle);

        verificarSessaoParaPagamento();
    }

    private void verificarSessaoParaPagamento() {
        // The user cannot cancel the dialog. It stays up through both the account request and the
        // ticket query, and the ticket success path or conexaoRetornouComErro dismisses it.
        carregando = ProgressDialog.show(getActivity(), null, getString(R.string.consultando), true);
        carregando.setCancelable(false);
        conexaoObterConta = new ClienteRequest(this, SessionManager.obterSessao(requireContext()));
        conexaoObterConta.executar();
    }

    private void iniciarConexaoConsultarTicket() {
        conexaoConsultarTicket = new TicketQueryRequest(this);
        conexaoConsultarTicket.token = cliente.getToken();
        conexaoConsultarTicket.cpf = cliente.getCpf();
        conexaoConsultarTicket.ticket = codBarra.getText().toString();
        // reconsulta is 1 when the field no longer matches the scanned value, ignoring case, and 0
        // otherwise. With codBarraString "123456", an untouched field sends 0 and a field edited
        // to "123457" sends 1.
        final int reconsulta = !codBarra.getText().toString().equalsIgnoreCase(codBarraString) ? 1 : 0;
        conexaoConsultarTicket.reconsulta = reconsulta;
        conexaoConsultarTicket.executar();
    }

    @Override
    public void conexaoRetornouComSucesso(final ConexaoResultado resultado) {
        // Callbacks can arrive after the fragment is detached; without a context there is nothing
        // to show, so the result is dropped.
        if (getContext() == null) {
            return;
        }
        if (resultado instanceof ClienteRequest) {
            // This local shadows the cliente field: the fresh account is saved to storage, while
            // the field object that supplies the token and CPF is not replaced.
            ClienteFidelidade cliente = (ClienteFidelidade) resultado.getDados();
            if (cliente.isAtivo()) {
                cliente.salvar(requireContext());
                iniciarConexaoConsultarTicket();
            } else {
                // An inactive account stops the flow: the dialog's only button finishes the
                // activity, and both requests are cancelled.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
                alertDialogBuilder.setTitle(R.string.erro);
                alertDialogBuilder.setMessage(R.string.erro_compartilhamento_revogado);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, this::fecharAtividade);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
                conexaoObterConta.cancelar();
                if (conexaoConsultarTicket != null) {
                    conexaoConsultarTicket.cancelar();
                }
            }
        } else {
            // Any result that is not a ClienteRequest is taken as the ticket query's result, and
            // its data is cast to TicketData.
            if (carregando.isShowing()) {
                carregando.dismiss();
            }

            Bundle bundle = new Bundle();
            bundle.putString("categoria", truncarFirebase(getString(R.string.ga_estacionamento)));
            bundle.putString("sucesso", truncarFirebase(getString(R.string.ga_sucesso_sim)));
            bundle.putString("ticket", truncarFirebase(codBarra.getText().toString()));
            getmFirebaseAnalytics().logEvent("consultar_item_concluido", bundle);
            final TicketData ticket = (TicketData) resultado.getDados();
            // Copies the typed or scanned number onto the ticket so the payment screen receives it
            // with the data.
            ticket.numero = codBarra.getText().toString();
            if (conexaoConsultarTicket != null) {
                String uuid = "";
                try {
                    // A missing uuid in the customer JSON leaves it empty rather than skipping the
                    // audit.
                    uuid = cliente.json.getString("uuid");
                } catch (JSONException e) {
                    // sem uuid a auditoria segue com valor vazio
                }
                new AuditRequest(resultado, "consulta_ticket", uuid, codBarra.getText().toString()).executar();
            }

            final Intent intent = new Intent(requireActivity().getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(PagarTicketNEPOSActivity.class).getClass());
            intent.putExtra("ticketNEPOS", ticket);
            // Started from the activity with request code 2001, so the result is delivered to the
            // activity's onActivityResult. limparCampos then empties the field for the next
            // ticket.
            requireActivity().startActivityForResult(intent, 2001);
            limparCampos();
        }
    }

    @Override
    public void conexaoRetornouComErro(final ConexaoResultado resultado) {
        if (getContext() == null) {
            return;
        }
        if (carregando.isShowing()) {
            carregando.dismiss();
        }

        // -401 means the session is no longer valid: the session is ended, and the dialog's OK
        // returns to the start screen.
        if (resultado.erro.codigo == -401) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(R.string.aviso);
            builder.setMessage(R.string.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok, this::voltarAoInicio);
            builder.setCancelable(false);
            builder.show();
            SessionManager.encerrar(requireActivity());
        } else {
            String mensagem = getString(R.string.erro_conexao_consultar_ticket);
            // For -422 the server's own message is shown, falling back to a generic text when that
            // message is empty. Every other code shows the ticket-consult error.
            if (resultado.erro.codigo == -422) {
                mensagem = resultado.erro.getMensagem();
                if (resultado.erro.getMensagem().equalsIgnoreCase("")) {
                    mensagem = getString(R.string.erro_conexao_consulta);
                }
            }
            Snackbar.make(requireView(), mensagem, Snackbar.LENGTH_SHORT).show();
        }

        // Runs whenever a ticket query has started in this fragment, including when the failing
        // call is a later account request.
        if (conexaoConsultarTicket != null) {
            String uuid = "";
            try {
                uuid = cliente.json.getString("uuid");
            } catch (JSONException e) {
                // sem uuid a auditoria segue com valor vazio
            }
            AuditRequest audit = new AuditRequest(resultado, "consulta_ticket", uuid, codBarra.getText().toString());
            audit.erro = true;
            audit.mensagem = resultado.erro.getMensagem();
            audit.executar();
        }

        Context context = getContext();
        if (context == null) {
            Log.w("v9", "registrarErro: fragment n\u00e3o possui context");
        } else {
            RatingPrompt.recordErrorTime(context);
        }
        // Logs the same event as the success path, with sucesso set to no and the error message
        // added.
        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncarFirebase(getString(R.string.ga_estacionamento)));
        bundle.putString("sucesso", truncarFirebase(getString(R.string.ga_sucesso_nao)));
        bundle.putString("mensagem", truncarFirebase(resultado.erro.getMensagem()));
        bundle.putString("ticket", truncarFirebase(codBarra.getText().toString()));
        getmFirebaseAnalytics().logEvent("consultar_item_concluido", bundle);
    }
}
