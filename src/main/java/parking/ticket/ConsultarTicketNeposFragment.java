/*
 * Lets the user type or scan a parking ticket number, queries it, and on success opens the payment
 * screen. consultarTicket checks the field, shows a cancellable progress dialog, records analytics
 * and starts a ParkingStayRequest with this fragment as its RequestListener. onSuccess or onError
 * then dismisses that dialog, logs the outcome and may run a TicketRequestTask. onBarcodeResult
 * pulls a ticket number out of scanned content, puts it in ticketInput and calls consultarTicket,
 * so setupListeners must already have assigned ticketInput. progressDialog and consultaTask are
 * shared between the query and its callbacks, and onDestroy cancels a pending query.
 */
package parking.ticket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.ralratro.mbframeworkestacionamento.ExtratoNeposActivity;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;
import app.backnav.GeofenceHelper;
import util.StringUtils;
import app.model2.TicketInfo2;
import analytics.AnalyticsHelper;
import compat.DrawableHelper;
import scanner.BarcodeResult;
import storage.CartaoStorage;
import text.TextBuilder;
import parking.api.ConsultaResponse;
import parking.api.ParkingStayRequest;
import parking.api.RequestListener;
import parking.api.TicketRequestTask;

public class ConsultarTicketNeposFragment extends BaseScannerFragment implements RequestListener {
    public static final int FLAG_NONE = 0;
    /**
     * Holds the number being queried. setupListeners caps it at 20 characters, the same upper
     * bound onBarcodeResult accepts from scans.
     */
    public EditText ticketInput;
    /**
     * Created anew by each consultarTicket. onSuccess and onError dereference it without a null
     * check, so they rely on a query having been started from here.
     */
    public ProgressDialog progressDialog;
    /**
     * The latest query. onSuccess and onError check it for non-null before running a
     * TicketRequestTask, and onDestroy cancels it and clears it.
     */
    public ParkingStayRequest consultaTask;


    @Override
    public final String getCardNumber() {
        return CartaoStorage.load(requireContext(),
                MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(),
                MBFrameworkEstacionamento.getInstance(requireContext()).getMBGaragemNepos().getAgregadorIdEstacionamento());
    }

    @Override
    public final void deleteCard() {
        CartaoStorage.remove(requireContext(),
                MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(),
                MBFrameworkEstacionamento.getInstance(requireContext()).getMBGaragemNepos().getAgregadorIdEstacionamento());

        // Asks the activity to rebuild its options menu now that the stored card is gone.
        requireActivity().invalidateOptionsMenu();

        showAlert(getString(R.string.mb_dados_cartao_apagados_sucesso));

        AnalyticsHelper.sendEvent(requireContext(),
                AnalyticsHelper.createItemEvent(requireContext(), R.string.mb_fb_item_tipo_cartao_de_credito)
        );
        Context context = requireContext();
        getString(R.string.mb_ga_estacionamento);
        getString(R.string.mb_ga_cartao_credito_estacionamento_apagado);
        AnalyticsTracker.trackEvent(context);
    }

    @Override
    public final void setupListeners() {
        ticketInput = requireView().
                findViewById(R.id.estacionamento_numero_ticket);
        ticketInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // Both buttons use ScanClickListener and are told apart only by action code 0 or 1.
        requireView().findViewById(R.id.estacionamento_scanner_ticket).
                setOnClickListener(new ScanClickListener(this, 0));

        requireView().<Button>findViewById(R.id.estacionamento_consultar_ticket).
                setOnClickListener(new ScanClickListener(this, 1));
    }

    /**
     * An empty field shows an alert and returns before any dialog or request is created. For
     * example, "" has length 0, which is below 1. Any non-empty text is sent as typed.
     */
    public final void consultarTicket() {
        boolean invalido = false;
        if (ticketInput.getText().toString().length() < 1) {
            // The 1 is passed into the message as the minimum accepted length.
            showAlert(getString(R.string.numero_ticket_incorreto_nepos, 1));
            invalido = true;
        }

        if (invalido) {
            return;
        }

        progressDialog = new ProgressDialog(requireContext(), R.style.MBAlertDialog);
        progressDialog.setMessage(getString(R.string.mb_consultando));
        progressDialog.setIndeterminate(true);
        // The dialog can be cancelled by the user. Cancellation is routed to DialogCancelListener
        // with action code 4.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogCancelListener(4, this));
        progressDialog.show();

        AnalyticsHelper.sendEvent(
                requireContext(),
                AnalyticsHelper.createSearchEvent(requireContext(), ticketInput.getText().toString()));
        Context context = requireContext();
        getString(R.string.mb_ga_estacionamento);
        getString(R.string.mb_ga_consultar_ticket);
        ticketInput.getText().toString();
        AnalyticsTracker.trackEvent(context);

        // The request reports back to this fragment, so its outcome arrives in onSuccess or
        // onError. The field's text at this moment is the number that gets queried.
        consultaTask = new ParkingStayRequest(requireContext(), this, ticketInput.getText().toString());
        consultaTask.start();
    }

    @Override
    public final void onSuccess(ConsultaResponse response) {
        if (requireActivity().isFinishing()) {
            return;
        }

        if (progressDialog.isShowing()) progressDialog.dismiss();

        TicketInfo2 ticketInfo2 = (TicketInfo2) response.dados;

        AnalyticsHelper.sendEvent(
                requireContext(),
                AnalyticsHelper.createEventWithStatus(
                        requireContext(),
                        R.string.mb_fb_cat_estacionamento,
                        true,
                        ticketInfo2.numero
                )
        );

        Context context = requireContext();
        getString(R.string.mb_ga_estacionamento);
        getString(R.string.mb_ga_sucesso_ao_consultar_ticket);
        TextBuilder.create("").append(ticketInfo2.numero);
        AnalyticsTracker.trackEvent(context);

        // The extra TicketRequestTask runs only when a query task exists and a non-empty tracking
        // id is configured. A null or "" tracking id skips it.
        if (consultaTask != null &&
                MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId() != null &&
                !MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId().isEmpty()) {
            new TicketRequestTask(
                    requireContext(),
                    response,
                    "consulta_ticket",
                    MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(),
                    ticketInfo2.numero
            ).execute();
        }

        // Hands the ticket to PagarTicketNeposActivity through the inherited scanLauncher, then
        // clears the field so the screen shows an empty input when the user comes back.
        Intent i = new Intent(requireContext(), PagarTicketNeposActivity.class);
        i.putExtra("ticketNepos", ticketInfo2);
        scanLauncher.launch(i);
        ticketInput.setText("");
    }

    @Override
    public final void onError(ConsultaResponse response) {
        if (requireActivity().isFinishing()) {
            return;
        }

        if (progressDialog.isShowing()) progressDialog.dismiss();

        // Everything below runs only for a ParkingStayRequest response. Any other response only
        // has its dialog dismissed.
        if (response instanceof ParkingStayRequest) {
            String mensagemErro = getString(R.string.mb_erro_conexao_consultar_ticket);
            String numeroTicket = ticketInput.getText().toString();
            if (!response.erro.getMensagem().equalsIgnoreCase("")) {
                mensagemErro = response.erro.codigo == -404 ? getString(R.string.mb_erro_conexao_ticket_nao_encontrado) : response.erro.getMensagem();
            }

            // The optional NeposListener receives the raw server message, not the display text
            // chosen above.
            if (MBFrameworkEstacionamento.getInstance(requireContext()).getNeposListener() != null) {
                MBFrameworkEstacionamento.getInstance(requireContext()).getNeposListener().erroAoRealizarConsultaNepos(numeroTicket, response.erro.getMensagem());
            }

            Context context = requireContext();
            GeofenceHelper analyticsHelper = AnalyticsHelper.createEventWithStatus(requireContext(), R.string.mb_fb_cat_estacionamento, false, numeroTicket);
            analyticsHelper.putMessage(mensagemErro);
            AnalyticsHelper.sendEvent(
                    context,
                    analyticsHelper);

            Context context1 = requireContext();
            getString(R.string.mb_ga_estacionamento);
            getString(R.string.mb_ga_erro_ao_consultar_ticket);
            AnalyticsTracker.trackEvent(context1);

            // Unlike onSuccess, this path does not check the tracking id. The task is flagged to
            // show the error and is given the chosen message.
            if (consultaTask != null) {
                TicketRequestTask ticketRequestTask = new TicketRequestTask(requireContext(), response, "consulta_ticket",
                        MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), StringUtils.concatenate("", numeroTicket)
                );
                ticketRequestTask.mostrarErro = true;
                ticketRequestTask.mensagemErro = mensagemErro;

                ticketRequestTask.execute();
            }

            showAlert(mensagemErro);
        }
    }

    @Override
    public final void openReceipts() {
        Intent it = new Intent(requireContext(), ExtratoNeposActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an ExtratoNeposActivity already in the task
        // instead of stacking a second one.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(it);
    }


    @Override
    public final void setupBranding() {
        ImageView image = requireView().findViewById(R.id.poweredbyView);
        if (MBFrameworkEstacionamento.getInstance(requireContext()).deveEsconderPoweredBy()) {
            image.setVisibility(View.GONE);
        } else {
            image.setImageDrawable(DrawableHelper.getDrawable(requireContext(), R.drawable.solinfo_logo));
        }
    }

    @Override
    public final void onBarcodeResult(BarcodeResult result) {
        String conteudoOriginal = result.conteudo;
        if (conteudoOriginal != null && !conteudoOriginal.isEmpty()) {
            String ticketLido = conteudoOriginal;
            // A link carries the ticket in its "Card" query parameter or, failing that, in its last path segment
            if (Uri.parse(conteudoOriginal) != null) {
                String queryKey = null;
                if (Uri.parse(conteudoOriginal).getQuery() != null) {
                    for (String k : Uri.parse(conteudoOriginal).getQueryParameterNames()) {
                        if (k.equalsIgnoreCase("Card")) {
                            queryKey = k;
                            break;
                        }

                    }
                }

                // The second loop finds the same key again, so getQueryParameter is called with
                // the exact casing in the link. For example, "?card=123" yields "123".
                if (queryKey != null) {
                    Uri uri = Uri.parse(conteudoOriginal);
                    String cardKey = null;

                    for (String k : Uri.parse(conteudoOriginal).getQueryParameterNames()) {
                        if (k.equalsIgnoreCase("Card")) {
                            cardKey = k;
                            break;
                        }
                    }

                    ticketLido = uri.getQueryParameter(cardKey);
                } else if (Uri.parse(conteudoOriginal).getPathSegments() != null) {
                    ticketLido = Uri.parse(conteudoOriginal).getLastPathSegment();
                }
            }

            // Only all-digit values of 1 to 20 characters are accepted. "12a", or 21 digits, shows
            // the scan error instead.
            if (ticketLido != null && ticketLido.matches("\\d+") && ticketLido.length() >= 1 && ticketLido.length() <= 20) {
                // 12-digit codes of this format get a leading zero
                if (result.formato == 512 && ticketLido.length() == 12) {
                    ticketLido = "0".concat(ticketLido);
                }

                // The field is filled first because consultarTicket reads the number from
                // ticketInput.
                ticketInput.setText(ticketLido);
                consultarTicket();
            } else {
                showAlert(getString(R.string.mb_erro_ao_escanear_ticket));
            }
        }
    }

    @Override
    public final void onDestroy() {
        if (consultaTask != null) {
            consultaTask.cancel(true);
            consultaTask = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        Context context = requireContext();
        getString(R.string.mb_ga_estacionamento);
        AnalyticsTracker.trackScreen(context);
        AnalyticsHelper.setCurrentScreen(
                requireContext(),
                getString(R.string.mb_fb_sw_estacionamento));
    }
}
