/*
 * Lets the user look up a parking ticket by typing or scanning its number, then opens the payment
 * screen for the ticket that is found. setupListeners binds the number input and two buttons
 * through TicketClickListener. A scan comes back in onBarcodeResult, which fills the input and
 * calls consultTicket. consultTicket shows a cancellable progress dialog and starts a
 * ParkingStayByTicketRequest with this fragment as its listener. onSuccess and onError dismiss the
 * dialog, log analytics, and then either launch PagarTicketLinkcActivity through scanLauncher or
 * show an alert. The loadingDialog and lookupTask fields link the request start to its callbacks.
 */
package parking.ticket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.ralratro.mbframeworkestacionamento.ExtratoLinkcActivity;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketLinkcActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;

import app.backnav.GeofenceHelper;

import util.StringUtils;

import app.model2.TicketInfo;

import analytics.AnalyticsHelper;

import scanner.BarcodeResult;

import compat.DrawableHelper;

import parking.api.ConsultaResponse;
import parking.api.ParkingStayByTicketRequest;
import parking.api.RequestListener;
import parking.api.TicketRequestTask;

import storage.CartaoStorage;

import text.TextBuilder;

public class TicketLookupFragment extends BaseScannerFragment implements RequestListener {

    public static final int scanCode = 0;

    /**
     * Replaced on each consultTicket call and dismissed by onSuccess or onError if it is still
     * showing.
     */
    public ProgressDialog loadingDialog;
    public EditText ticketInput;
    /**
     * Set by consultTicket and nulled in onDestroy after cancel. The callbacks send a
     * TicketRequestTask record only while it is non-null.
     */
    public ParkingStayByTicketRequest lookupTask;

    @Override
    public final void onError(ConsultaResponse response) {
        // Returns early while the host activity is finishing, so no dialog is touched and no alert
        // is shown on a closing screen.
        if (requireActivity().isFinishing()) return;
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        // Only responses that are ParkingStayByTicketRequest instances are handled, and any other
        // response type is ignored.
        if (response instanceof ParkingStayByTicketRequest) {
            String msg = getString(R.string.mb_erro_conexao_consultar_ticket);
            String numeroTicket = ticketInput.getText().toString();
            // A blank server message keeps the generic connection text. Otherwise code -404 gives
            // the not-found text, -401 the generic text, and any other code shows the server
            // message as is. For example, -404 with any nonblank message shows the not-found
            // string.
            if (!response.erro.getMensagem().equalsIgnoreCase("")) {
                if (response.erro.codigo == -404) {
                    msg = getString(R.string.mb_erro_conexao_ticket_nao_encontrado);
                } else if (response.erro.codigo == -401) {
                    msg = getString(R.string.mb_erro_conexao_consultar_ticket);
                } else {
                    msg = response.erro.getMensagem();
                }
            }
            GeofenceHelper evento = AnalyticsHelper.buildTicketLookupEvent(requireContext(), R.string.mb_fb_cat_estacionamento, false, numeroTicket);
            evento.putMessage(msg);
            AnalyticsHelper.logEvent(requireContext(), evento);
            getString(R.string.mb_ga_estacionamento);
            getString(R.string.mb_ga_erro_ao_consultar_ticket);
            AnalyticsTracker.trackEvent(requireContext());
            // A registered external listener gets the raw server message, not the msg chosen
            // above.
            if (MBFrameworkEstacionamento.getInstance(requireContext()).getLinkcListener() != null) {
                MBFrameworkEstacionamento.getInstance(requireContext()).getLinkcListener().erroAoRealizarConsultaLinkcDoTicket(numeroTicket, response.erro.getMensagem());
            }
            if (lookupTask != null) {
                // The error record is sent with mostrarErro set and the chosen message, keyed by
                // client code and the typed ticket number.
                TicketRequestTask registro = new TicketRequestTask(requireContext(), response, "consulta_ticket", MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), StringUtils.concat("", numeroTicket));
                registro.mostrarErro = true;
                registro.mensagemErro = msg;
                registro.start();
            }
            showAlert(msg);
        }
    }

    @Override
    public final void onBarcodeResult(BarcodeResult scanResult) {
        String resultado = scanResult.conteudo;
        // Null or empty scan content is ignored with no alert.
        if (resultado != null && !resultado.isEmpty()) {
            // Accepts only 8 to 13 digits. For example, 12345678 passes, while 1234567 (seven
            // digits) or 12A45678 fails and shows the scan error. The upper bound matches the
            // 13-character limit set on the input.
            boolean resultadoCorreto = resultado.length() >= 8 && resultado.length() <= 13 && resultado.matches("\\d+");
            if (resultadoCorreto) {
                ticketInput.setText(resultado);
                consultTicket();
            } else {
                showAlert(getString(R.string.mb_erro_ao_escanear_ticket));
            }
        }
    }

    @Override
    public final void deleteCard() {
        // Removes the stored card for the current client code. invalidateOptionsMenu then makes
        // onPrepareOptionsMenu run again, so the delete item's visibility is recomputed from the
        // stored number.
        CartaoStorage.removeCard(requireContext(), MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
        requireActivity().invalidateOptionsMenu();
        showAlert(getString(R.string.mb_dados_cartao_apagados_sucesso));
        AnalyticsHelper.logEvent(requireContext(), AnalyticsHelper.buildDeletedItemEvent(requireContext(), R.string.mb_fb_item_tipo_cartao_de_credito));
        getString(R.string.mb_ga_estacionamento);
        getString(R.string.mb_ga_cartao_credito_estacionamento_apagado);
        AnalyticsTracker.trackEvent(requireContext());
    }

    @Override
    public final void onDestroy() {
        if (lookupTask != null) {
            // The reference is nulled after cancel so the callbacks' lookupTask checks no longer
            // see an active lookup.
            lookupTask.cancel(true);
            lookupTask = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        getString(R.string.mb_ga_estacionamento);
        AnalyticsTracker.trackScreenView(requireContext());
        AnalyticsHelper.logScreenView(requireContext(), getString(R.string.mb_fb_sw_estacionamento));
    }

    @Override
    public final void setupBranding() {
        ImageView poweredByView = requireView().findViewById(R.id.poweredbyView);
        // The framework setting decides whether the powered-by image is hidden or given its
        // drawable.
        if (MBFrameworkEstacionamento.getInstance(requireContext()).deveEsconderPoweredBy()) {
            poweredByView.setVisibility(View.GONE);
        } else {
            poweredByView.setImageDrawable(DrawableHelper.getDrawable(requireContext(), 2131231497));
        }
    }

    @Override
    public final void setupListeners() {
        ticketInput = requireView().findViewById(R.id.estacionamento_numero_ticket);
        // Limits typed input to 13 characters, the same maximum onBarcodeResult accepts from a
        // scan.
        ticketInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        // Action 0 wires the scan button and action 1 the lookup button, since TicketClickListener
        // treats any nonzero action as a lookup.
        requireView().findViewById(R.id.estacionamento_scanner_ticket).setOnClickListener(new TicketClickListener(this, 0));
        Button btnConsultar = requireView().findViewById(R.id.estacionamento_consultar_ticket);
        btnConsultar.setOnClickListener(new TicketClickListener(this, 1));
    }

    @Override
    public final void openReceipts() {
        Intent intent = new Intent(requireContext(), ExtratoLinkcActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an ExtratoLinkcActivity already in the task and removes
        // the screens above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public final String getCardNumber() {
        // Read fresh on each call for the current client code, so the menu and the delete dialog
        // follow whatever is stored now.
        return CartaoStorage.loadCardNumber(requireContext(), MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
    }

    /** Dispara a consulta do ticket LINKC a partir do número digitado, validando o tamanho mínimo e iniciando o loading correspondente. */
    public final void consultTicket() {
        boolean ticketCorreto = true;
        // Only the 8-character minimum is checked here, and typed input is not checked for digits
        // the way a scan is. For example, 1234567 shows the incorrect-number alert and no request
        // starts.
        if (ticketInput.getText().toString().length() < 8) {
            showAlert(getString(R.string.numero_ticket_incorreto_linkc));
            ticketCorreto = false;
        }
        if (!ticketCorreto) return;
        loadingDialog = new ProgressDialog(requireContext(), R.style.MBAlertDialog);
        loadingDialog.setMessage(getString(R.string.mb_consultando));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);
        // Cancelling the dialog is routed to DialogCancelListener with action 3 and this fragment.
        loadingDialog.setOnCancelListener(new DialogCancelListener(3, this));
        loadingDialog.show();
        AnalyticsHelper.logEvent(requireContext(), AnalyticsHelper.buildConsultTicketEvent(requireContext(), ticketInput.getText().toString()));
        getString(R.string.mb_ga_estacionamento);
        getString(R.string.mb_ga_consultar_ticket);
        ticketInput.getText().toString();
        AnalyticsTracker.trackEvent(requireContext());
        // The result arrives in this fragment's onSuccess or onError, because the fragment is
        // passed as the listener.
        lookupTask = new ParkingStayByTicketRequest(requireActivity().getApplication(), this, ticketInput.getText().toString());
        lookupTask.start();
    }

    @Override
    public final void onSuccess(ConsultaResponse response) {
        if (requireActivity().isFinishing()) return;
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        // The cast expects a successful response to carry a TicketInfo in dados.
        TicketInfo ticketConsultado = (TicketInfo) response.dados;
        AnalyticsHelper.logEvent(requireContext(), AnalyticsHelper.buildTicketLookupEvent(requireContext(), R.string.mb_fb_cat_estacionamento, true, ticketConsultado.number));
        getString(R.string.mb_ga_estacionamento);
        getString(R.string.mb_ga_sucesso_ao_consultar_ticket);
        TextBuilder.newBuilder("").append(ticketConsultado.number);
        AnalyticsTracker.trackEvent(requireContext());
        // The success record is sent only while a lookup is tracked and a nonblank tracking id is
        // configured.
        if (lookupTask != null && MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId().isEmpty()) {
            new TicketRequestTask(requireContext(), response, "consulta_ticket", MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), ticketConsultado.number).start();
        }
        Intent intent = new Intent(requireContext(), PagarTicketLinkcActivity.class);
        intent.putExtra("ticketLinkc", ticketConsultado);
        // Launched through scanLauncher rather than startActivity so the payment screen's result
        // reaches the callback registered in BaseScannerFragment.onCreate.
        scanLauncher.launch(intent);
        // The input is cleared right after the launch, so this screen shows an empty field when
        // the user comes back.
        ticketInput.setText("");
    }

}
