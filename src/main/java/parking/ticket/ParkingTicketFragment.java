/*
 * Runs the parking-ticket query screen. A 12-digit ticket number, typed or scanned, or the plate
 * stored in the MBFrameworkEstacionamento singleton starts a TicketRequest or PlateRequest with
 * this fragment as listener, and the answer arrives in onSuccess or onError. consultTicket creates
 * the progress dialog that both callbacks dismiss, so every query must start there. The applied
 * coupon's promotion goes with each query unless discountError is set; a -1003 error sets it and
 * reruns the same query without it. Outcomes also go to analytics, to an optional WPS listener
 * and, given a tracking id, to a TicketRequestTask.
 */
package parking.ticket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import analytics.AnalyticsTracker;
import br.com.ralratro.mbframeworkestacionamento.ExtratoWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoWPSListener;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.conexao.ErroConexao;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import app.backnav.AlertDialogBuilder;
import common.ItemEvent;
import dialogs.MessageDialogBuilder;
import analytics.AnalyticsHelper;
import app.dialogs.DialogClickDispatcher;
import app.dialogs.DialogDismissAction;
import app.model2.ParkingTicket2;
import app.model2.Promotion;
import parking.api.ConsultaResponse;
import parking.api.PlateRequest;
import parking.api.RequestListener;
import parking.api.TicketRequest;
import parking.api.TicketRequestTask;
import compat.DrawableHelper;
import scanner.BarcodeResult;
import storage.CartaoStorage;
import text.TextBuilder;

public class ParkingTicketFragment extends BaseScannerFragment implements RequestListener {

    /**
     * Ticket-number field; setupListeners caps it at 12 characters and consultTicket rejects any
     * other length.
     */
    public EditText ticketInput;
    /**
     * Latest progress dialog, replaced on each query; onSuccess and onError dismiss it without a
     * null check, so it must exist before a request can answer.
     */
    public ProgressDialog progressDialog;
    /**
     * Last ticket-number request. It is never cleared here, so a non-null value here or in
     * plateRequest tells the callbacks that a query was started before they log through
     * TicketRequestTask.
     */
    public TicketRequest ticketRequest;
    public PlateRequest plateRequest;
    /**
     * Server message from the last -1003 coupon error, handed to the payment screen with the
     * discount flag; onResume clears it.
     */
    public String errorMessage;
    /**
     * True once the coupon discount failed, either by error -1003 or by a success whose promotion
     * has systemId 0. While it is set, consultTicket sends no promotion. onResume resets it, so
     * returning to the screen tries the coupon again.
     */
    public boolean discountError = false;

    @Override
    public final String getCardNumber() {
        // Saved card number, looked up by the client code from the framework singleton.
        return CartaoStorage.load(requireContext(), MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
    }

    @Override
    public final void deleteCard() {

        // Removes the client's saved card, then has the activity rebuild its options menu before
        // the success alert and the analytics events.
        CartaoStorage.remove(requireContext(), MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());

        requireActivity().invalidateOptionsMenu();

        showAlert(getString(R.string.mb_dados_cartao_apagados_sucesso));

        ItemEvent itemEvent = AnalyticsHelper.buildItemEvent(requireContext(), R.string.mb_fb_item_tipo_cartao_de_credito);
        AnalyticsHelper.sendEvent(requireContext(), itemEvent);

        Context trackerContext = requireContext();
        getString(R.string.mb_ga_estacionamento);
        getString(R.string.mb_ga_cartao_credito_estacionamento_apagado);
        AnalyticsTracker.trackEvent(trackerContext);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Clearing the coupon failure state on every resume makes the next query carry the applied
        // coupon's promotion again.
        discountError = false;
        errorMessage = null;
        Context trackerContext = requireContext();
        getString(R.string.mb_ga_estacionamento);
        MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
        AnalyticsTracker.trackScreen(trackerContext);

        // The applied-coupon banner follows the framework's current coupon. It is hidden when none
        // is applied; otherwise it shows the coupon's title, or the default discount name when
        // that title is empty.
        MBCupomEstacionamentoWPS cupom = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado();

        ConstraintLayout layoutCupomAplicado = requireView().findViewById(R.id.layout_cupom_aplicado);

        if (cupom == null) {
            layoutCupomAplicado.setVisibility(View.GONE);
        } else {
            layoutCupomAplicado.setVisibility(View.VISIBLE);
            TextView titulo = requireView().findViewById(R.id.titulo_cupom_aplicado);

            if (cupom.getTitulo().isEmpty()) {
                titulo.setText(getString(R.string.mb_nome_desconto_padrao));
            } else {
                titulo.setText(cupom.getTitulo());
            }

            // The remove button is shown only when "adicao_cupom_ativado" is true in the
            // framework's private preferences; an absent key reads as false.
            SharedPreferences preferencias = requireContext().getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);
            boolean opcaoAdicaoCupomAtivada = preferencias.getBoolean("adicao_cupom_ativado", false);

            if (opcaoAdicaoCupomAtivada) {
                TextView btnRemover = requireView().findViewById(R.id.remover_cupom_aplicado);
                btnRemover.setVisibility(View.VISIBLE);
                btnRemover.setOnClickListener(new TicketFormClickListener(this, 0));
            }
        }

        AnalyticsHelper.sendScreen(requireContext(), getString(R.string.mb_fb_sw_estacionamento));
    }

    @Override
    public final void setupBranding() {
        ImageView poweredByView = requireView().findViewById(R.id.poweredbyView);
        MBFrameworkEstacionamento mbFramework = MBFrameworkEstacionamento.getInstance(requireContext());

        // The framework decides whether the powered-by image is hidden; otherwise the image is
        // loaded through DrawableHelper from a raw resource id.
        if (mbFramework.deveEsconderPoweredBy()) {
            poweredByView.setVisibility(View.GONE);
        } else {
            poweredByView.setImageDrawable(DrawableHelper.getDrawable(requireContext(), 2131231499));
        }
    }

    @Override
    public final void setupListeners() {
        ticketInput = requireView().findViewById(R.id.estacionamento_numero_ticket);
        // 12 is the exact length consultTicket requires, so typing cannot exceed it and shorter
        // input is caught when the query runs.
        ticketInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(12)
        });

        // TicketFormClickListener codes used here: 1 for the scanner button and 2 for the query
        // button.
        requireView().findViewById(R.id.estacionamento_scanner_ticket).setOnClickListener(new TicketFormClickListener(this, 1));

        Button consultarTicket = requireView().findViewById(R.id.estacionamento_consultar_ticket);
        consultarTicket.setOnClickListener(new TicketFormClickListener(this, 2));

        // A stored plate triggers a plate query as soon as the listeners are set up, but plates
        // under 7 characters are discarded first. For example, "ABC123" (6 characters) is cleared
        // and a non-cancelable invalid-plate alert is shown, while "ABC1234" (7 characters) goes
        // straight to consultTicket(true). A null or empty plate does neither.
        if (MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca() != null && !MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca().isEmpty()) {
            if (MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca().length() < 7) {
                MBFrameworkEstacionamento.getInstance(requireContext()).setPlaca(null);
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(requireContext());
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle(R.string.mb_erro_placa_invalida);
                alertDialogBuilder.setMessage(getString(R.string.mb_erro_placa_invalida_detalhes));
                alertDialogBuilder.setPositiveButton(R.string.mb_ok, new DialogDismissAction(2));
                alertDialogBuilder.show();
            } else {
                consultTicket(true);
            }
        }
    }

    /**
     * Starts one query: by the stored plate when porPlaca is true, otherwise by the number in
     * ticketInput. Each call builds a fresh ParkingTicket2 that carries the coupon promotion or
     * null.
     */
    public final void consultTicket(boolean porPlaca) {
        ParkingTicket2 ticket = new ParkingTicket2();
        // The promotion is left out while discountError is true or when no coupon is applied, so a
        // retry after -1003 goes out without it.
        Promotion promotion = !discountError && MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null ?
                MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getPromocaoDoCupomSeHouver() : null;
        ticket.promocao = promotion;

        if (porPlaca) {

            // Cancel-listener code 0 marks the plate query; the ticket-number path below uses 1.
            progressDialog = new ProgressDialog(requireContext(), R.style.MBAlertDialog);
            progressDialog.setMessage(getString(R.string.mb_consultando_placa, MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca()));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new TicketDialogCancelListener(this, 0));
            progressDialog.show();

            ticket.placa = MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();

            String promotionId = promotion != null ? String.valueOf(promotion.systemId) : null;
            String cupomId = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null ?
                    MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom() : null;
            String placa = MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();

            // Plate queries log a ticket event with no ticket number. The promotion is added only
            // when present; the coupon id and plate are put as read, possibly null.
            ItemEvent ticketEvent = AnalyticsHelper.buildTicketEvent(requireContext(), null);
            if (promotionId != null) {
                ticketEvent.putPromotion(promotionId);
            }
            ticketEvent.putCoupon(cupomId);
            ticketEvent.putPlate(placa);
            AnalyticsHelper.sendEvent(requireContext(), ticketEvent);

            Context trackerContext = requireContext();
            getString(R.string.mb_ga_estacionamento);
            getString(R.string.mb_ga_consultar_ticket);
            MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
            AnalyticsTracker.trackEvent(trackerContext);

            // The request reports back through this fragment's onSuccess or onError; returning
            // here skips the ticket-number checks.
            plateRequest = new PlateRequest(requireContext(), this, ticket, MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
            plateRequest.start();
            return;
        }

        boolean valid = true;

        // Exactly 12 characters are required, and length is the only check made here. For example,
        // "12345" shows the incorrect-number dialog and no request is sent.
        if (ticketInput.getText().toString().length() != 12) {
            valid = false;
            String message = getString(R.string.mb_numero_ticket_incorreto_wps);
            MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(requireContext());
            messageDialogBuilder.setTitle(R.string.mb_atencao);
            messageDialogBuilder.setMessage(message);
            messageDialogBuilder.show();
        }

        if (!valid) {
            return;
        }

        ticket.numeroTicket = ticketInput.getText().toString();

        progressDialog = new ProgressDialog(requireContext(), R.style.MBAlertDialog);
        progressDialog.setMessage(getString(R.string.mb_consultando));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new TicketDialogCancelListener(this, 1));
        progressDialog.show();

        String promotionId = promotion != null ? String.valueOf(promotion.systemId) : null;
        String cupomId = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null ?
                MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom() : null;
        String placa = MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();

        ItemEvent ticketEvent = AnalyticsHelper.buildTicketEvent(requireContext(), ticketInput.getText().toString());
        if (promotionId != null) {
            ticketEvent.putPromotion(promotionId);
        }
        ticketEvent.putCoupon(cupomId);
        ticketEvent.putPlate(placa);
        AnalyticsHelper.sendEvent(requireContext(), ticketEvent);

        Context trackerContext = requireContext();
        getString(R.string.mb_ga_estacionamento);
        getString(R.string.mb_ga_consultar_ticket);
        MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
        AnalyticsTracker.trackEvent(trackerContext);

        ticketRequest = new TicketRequest(requireContext(), this, ticket, MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
        ticketRequest.start();
    }

    @Override
    public final void onBarcodeResult(BarcodeResult result) {
        String text = result.conteudo;

        // An empty or missing scan result is dropped without any alert.
        if (text == null || text.isEmpty()) {
            return;
        }

        // Scanned codes may be URLs carrying the ticket number in the "tkt" parameter
        if (Uri.parse(text) != null && Uri.parse(text).isHierarchical() && Uri.parse(text).getQueryParameter("tkt") != null && !Uri.parse(text).getQueryParameter("tkt").equals("")) {
            text = Uri.parse(text).getQueryParameter("tkt");
        }

        // The accepted text is 1 to 12 digits; a 13-digit code or one containing letters raises
        // the scan error. Shorter digit strings are filled in, but consultTicket accepts only 12
        // characters, so a scanned "12345" ends at the incorrect-number dialog.
        if (text == null
                || !text.matches("\\d+")
                || text.length() > 12) {
            showAlert(getString(R.string.mb_erro_ao_escanear_ticket));
            return;
        }

        ticketInput.setText(text);
        consultTicket(false);
    }

    @Override
    public final void onError(ConsultaResponse response) {
        // Nothing is shown once the host activity is finishing.
        if (requireActivity().isFinishing()) {
            return;
        }

        // progressDialog is used without a null check, so consultTicket must have created it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Only TicketRequest responses are handled. Plate answers take the inner branch when they
        // are also TicketRequest instances; any other response type just closes the dialog.
        if (response instanceof TicketRequest) {
            ParkingTicket2 ticket;
            // Default text shown to the user, replaced below by a server message where the rules
            // allow.
            String message = getString(R.string.mb_erro_conexao_consultar_ticket);
            getString(R.string.mb_ga_erro_ao_consultar_ticket);

            if (response instanceof PlateRequest) {
                ticket = ((PlateRequest) response).ticketData;

                // -404 on a plate query gets its own non-cancelable plate-not-found dialog, with a
                // "query again" button (dispatcher code 10) and a cancel button, and handling
                // stops after this block.
                if (response.erro.codigo == -404) {
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(requireActivity());
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setTitle(R.string.mb_erro_conexao_placa_nao_encontrada);
                    alertDialogBuilder.setMessage(getString(R.string.mb_erro_conexao_placa_nao_encontrada_detalhes, ticket.placa));
                    alertDialogBuilder.setPositiveButton(R.string.mb_acao_consultar_novamente, new DialogClickDispatcher(10, this));
                    alertDialogBuilder.setNegativeButton(R.string.mb_cancelar, new DialogDismissAction(3));
                    alertDialogBuilder.show();

                    ItemEvent errorEvent = AnalyticsHelper.buildEvent(R.string.mb_fb_cat_estacionamento,
                            requireContext(),
                            ticket.numeroTicket,
                            ticket.promocao != null ? String.valueOf(ticket.promocao.systemId) : null,
                            MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null ?
                                    MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                            MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca(), false);

                    errorEvent.putMessage(message);
                    AnalyticsHelper.sendEvent(requireContext(), errorEvent);

                    Context trackerContext = requireContext();
                    getString(R.string.mb_ga_estacionamento);
                    TextBuilder.create("").append(ticket.numeroTicket);
                    MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
                    if (ticket.promocao != null) {
                        TextBuilder.create("").append(ticket.promocao.systemId);
                    }
                    AnalyticsTracker.trackEvent(trackerContext);

                    // The server message replaces the default only inside this tracking-id branch,
                    // so without a tracking id notifyWpsError receives the default text.
                    if (MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId().isEmpty()) {
                        if (!response.erro.getMensagem().equalsIgnoreCase("")) {
                            message = response.erro.getMensagem();
                        }
                        TicketRequestTask task = new TicketRequestTask(requireContext(), response, "consulta_ticket", MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), ticket.numeroTicket);
                        task.mostrarErro = true;
                        task.mensagemErro = message;
                        task.execute();
                    }

                    notifyWpsError(ticket, message);
                    return;
                }
            } else {
                ticket = ((TicketRequest) response).ticketData;
            }

            // From here, plate errors other than -404 and all ticket-number errors share the same
            // handling.
            ErroConexao erro = response.erro;
            if (erro.codigo == -1003) {
                // The coupon could not be applied: query again without the discount
                discountError = true;
                errorMessage = erro.getMensagem();

                ItemEvent errorEvent = AnalyticsHelper.buildEvent(R.string.mb_fb_cat_estacionamento,
                        requireContext(),
                        ticket.numeroTicket,
                        ticket.promocao != null ? String.valueOf(ticket.promocao.systemId) : null,
                        MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null ?
                                MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                        MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca(), false);

                errorEvent.putMessage(response.erro.getMensagem());
                AnalyticsHelper.sendEvent(requireContext(), errorEvent);

                Context trackerContext = requireContext();
                getString(R.string.mb_ga_estacionamento);
                TextBuilder.create("").append(ticket.numeroTicket);
                MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
                if (ticket.promocao != null) {
                    TextBuilder.create("").append(ticket.promocao.systemId);
                }
                AnalyticsTracker.trackEvent(trackerContext);

                // Reruns in the same mode. A plate response reruns by the stored plate; otherwise
                // the rerun uses the number still in ticketInput, which must still hold 12
                // characters or the rerun stops at the length dialog.
                consultTicket(response instanceof PlateRequest);

                if (ticketRequest != null || plateRequest != null) {
                    if (MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId().isEmpty()) {
                        // In this branch, message still holds the default connection-error text,
                        // so the task logs that text while the WPS listener gets the server's
                        // message.
                        TicketRequestTask task = new TicketRequestTask(requireContext(), response, "consulta_ticket", MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), TextBuilder.create("").append(ticket.numeroTicket).toString());
                        task.mostrarErro = true;
                        task.mensagemErro = message;
                        task.execute();
                    }
                }

                notifyWpsError(ticket, errorMessage);
                return;
            }

            // A non-empty server message replaces the default except for code -500, which keeps
            // the generic connection text whatever the server sent.
            if (!response.erro.getMensagem().isEmpty() && response.erro.codigo != -500) {
                message = response.erro.getMensagem();
            }

            if (response.erro.codigo == -422) {
                getString(R.string.mb_ga_erro_ao_consultar_ticket);
            }

            // A -400 error with a coupon applied is shown as a coupon-application error,
            // overriding any server message.
            if (response.erro.codigo == -400) {
                if (MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null) {
                    message = getString(R.string.mb_erro_conexao_aplicar_cupom);
                }
            }

            if (ticketRequest != null || plateRequest != null) {
                if (MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId().isEmpty()) {
                    TicketRequestTask task = new TicketRequestTask(requireContext(), response, "consulta_ticket", MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), ticket.numeroTicket);
                    task.mostrarErro = true;
                    task.mensagemErro = message;
                    task.execute();
                }
            }

            // The alert, analytics event and tracking task all use the message chosen above, while
            // the WPS listener receives null.
            showAlert(message);

            ItemEvent errorEvent = AnalyticsHelper.buildEvent(R.string.mb_fb_cat_estacionamento,
                    requireContext(),
                    ticket.numeroTicket,
                    ticket.promocao != null ? String.valueOf(ticket.promocao.systemId) : null,
                    MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null ?
                            MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
                    MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca(), false);

            errorEvent.putMessage(message);
            AnalyticsHelper.sendEvent(requireContext(), errorEvent);

            Context trackerContext = requireContext();
            getString(R.string.mb_ga_estacionamento);
            TextBuilder.create("").append(ticket.numeroTicket);
            MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
            if (ticket.promocao != null) {
                TextBuilder.create("").append(ticket.promocao.systemId);
            }
            AnalyticsTracker.trackEvent(trackerContext);

            notifyWpsError(ticket, null);
        }
    }

    @Override
    public final void onSuccess(ConsultaResponse response) {
        // Same finishing-activity and dialog guards as onError.
        if (requireActivity().isFinishing()) {
            return;
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The response payload must hold a ParkingTicket2 for this cast.
        ParkingTicket2 ticket = (ParkingTicket2) response.dados;

        MBCupomEstacionamentoWPS cupom = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado();

        // When both the coupon and the ticket carry a promotion, the ticket's promotion takes the
        // coupon promotion's title.
        if (cupom != null && cupom.getPromocaoDoCupomSeHouver() != null && ticket.promocao != null)
            ticket.promocao.title = cupom.getPromocaoDoCupomSeHouver().title;

        // With a coupon applied, a returned promotion whose systemId is 0 counts as a failed
        // discount and sets discountError. errorMessage keeps whatever a previous -1003 left,
        // possibly null.
        if (MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null)
        {
            if (ticket.promocao != null && ticket.promocao.systemId == 0)
            {
                discountError = true;
            }
        }

        ItemEvent event = AnalyticsHelper.buildEvent(R.string.mb_fb_cat_estacionamento,
                requireContext(),
                ticket.numeroTicket,
                ticket.promocao != null ? String.valueOf(ticket.promocao.systemId) : null,
                cupom != null ? cupom.getIdCupom() : null,
                MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca(), true);

        AnalyticsHelper.sendEvent(requireContext(), event);

        Context trackerContext = requireContext();
        getString(R.string.mb_ga_estacionamento);
        getString(R.string.mb_ga_sucesso_ao_consultar_ticket);
        TextBuilder.create("").append(ticket.numeroTicket);
        MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
        if (ticket.promocao != null) {
            int systemId = ticket.promocao.systemId;
        }
        AnalyticsTracker.trackEvent(trackerContext);

        // On success the tracking task is logged without the error flag or message.
        if (ticketRequest != null || plateRequest != null) {
            if (MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId().isEmpty()) {
                TicketRequestTask task = new TicketRequestTask(requireContext(), response, "consulta_ticket", MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), ticket.numeroTicket);
                task.execute();
            }
        }

        // The payment activity always gets the ticket and gets the discount extras only when
        // discountError is true. It is started through the inherited scanLauncher, and the number
        // field is cleared afterwards.
        Intent intent = new Intent(requireContext(), PagarTicketWPSActivity.class);
        intent.putExtra("ticket", ticket);

        if (discountError) {
            intent.putExtra("erroAoAplicarDesconto", discountError);
            intent.putExtra("mensagemErroAoAplicarDesconto", errorMessage);
        }

        scanLauncher.launch(intent);

        ticketInput.setText("");
    }

    /**
     * Reports a failed query to the framework's WPS listener, if one is registered, with the
     * ticket number, a message that may be null, the applied coupon id or null, and the stored
     * plate. Without a listener nothing happens.
     */
    public final void notifyWpsError(ParkingTicket2 ticket, String errorMsg) {
        MBFrameworkEstacionamentoWPSListener listener = MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener();

        if (listener != null) {
            MBCupomEstacionamentoWPS cupom = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado();
            String cupomId = cupom != null ? cupom.getIdCupom() : null;

            listener.erroAoRealizarConsulta(ticket.numeroTicket, errorMsg, cupomId, MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca());
        }
    }

    @Override
    public final void openReceipts() {
        Intent intent = new Intent(requireContext(), ExtratoWPSActivity.class);

        // SINGLE_TOP with CLEAR_TOP reuses an ExtratoWPSActivity already in the task and closes
        // the activities above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /** "Query again" of the plate-not-found dialog: runs the query again, by plate when porPlaca. */
    public final void close(boolean porPlaca) {
        // discountError is not reset here, so a retry after a -1003 error still omits the coupon
        // promotion.
        consultTicket(porPlaca);
    }
}
