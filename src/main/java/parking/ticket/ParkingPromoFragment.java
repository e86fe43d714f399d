/*
 * Shows one parking promotion and runs the flow that applies it to a parking ticket, with or
 * without scanned fiscal coupons. onCreate reads the promotion and ticket from the arguments.
 * onCreateView renders the promotion and wires one action button according to its type. Coupons
 * scanned in onActivityResult are appended to the ticket's notas, and startValidation then sends
 * the ticket through a TicketRequest whose listener is this fragment. The result returns through
 * onSuccess or onError, which close the progress dialog, log analytics and then show an alert,
 * reopen the coupon dialog or hand the ticket back to the host activity; onDestroy cancels any
 * validation still pending.
 */
package parking.ticket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PromocaoEstacionamentoWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.conexao.ErroConexao;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import app.work.model.ImageLoadCallback;
import parking.api.ConsultaResponse;
import parking.api.RequestListener;
import parking.api.TicketRequest;
import parking.api.TicketRequestTask;
import tracking.AnalyticsParams;
import analytics.AnalyticsHelper;
import scanner.BarcodeResult;
import app.model2.ParkingTicket2;
import app.model2.PixResponse;
import app.model2.Promotion;
import currency.CurrencyFormatter;
import analytics.AnalyticsTracker;
import session.SessionManager;
import text.TextBuilder;
import util.StringUtils;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * The host context must be a CarregadorImagem, which onAttach checks; the discount branch of
 * onSuccess also needs it to be a PromocaoEstacionamentoWPSActivity.
 */
public class ParkingPromoFragment extends Fragment implements RequestListener
{

    public static final int VALOR_INICIAL = 0;
    public Promotion promocao;
    /**
     * Set from the host context in onAttach; onSuccess casts it to the activity that receives the
     * discounted ticket.
     */
    public CarregadorImagem listener;
    /**
     * Holds the most recent alert so showAddCouponDialog can dismiss it before opening its own.
     */
    public AlertDialog dialog;
    /**
     * Created only in startValidation; onSuccess and onError call isShowing on it, so they rely on
     * startValidation having run first.
     */
    public ProgressDialog progressDialog;
    public ParkingTicket2 ticket;
    /**
     * Title of the coupon dialog, set in onSuccess to either the read-success text or the
     * invalid-coupon text.
     */
    public String mensagem;
    /**
     * Error of the last rejected coupon; when it is non-empty, showAddCouponDialog places it above
     * the ticket details.
     */
    public String motivoInvalido;
    /**
     * Kept so onDestroy can cancel a validation that is still running.
     */
    public TicketRequest validationTask;

    /**
     * Handles a failed validation and shows nothing if the host activity is finishing; otherwise
     * it logs analytics, chooses a message and shows an alert.
     */
    @Override
    public final void onError(ConsultaResponse response)
    {
        if (requireActivity().isFinishing())
        {
            return;
        }

        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        // The two analytics paths differ only in the item type and the error label, coupon versus
        // simple discount; both pass false as the last flag, where the coupon success path passes
        // true.
        if (promocao.isCoupon())
        {
            AnalyticsHelper.enviarEvento(
                    requireContext(),
                    AnalyticsHelper.montarEvento(
                            R.string.mb_fb_item_tipo_desconto_nota_fiscal,
                            requireContext(),
                            ticket.numeroTicket,
                            String.valueOf(promocao.systemId),
                            false
                    )
            );

            Context context = requireContext();
            getString(R.string.mb_ga_promocao);
            getString(R.string.mb_ga_erro_ao_consultar_desconto_cupom_fiscal);
            StringBuilder parametros = TextBuilder.criar("");
            AnalyticsParams.preencher(promocao, parametros);
            AnalyticsTracker.registrarEvento(context);
        }
        else
        {
            AnalyticsHelper.enviarEvento(
                    requireContext(),
                    AnalyticsHelper.montarEvento(
                            R.string.mb_fb_item_tipo_desconto_simples,
                            requireContext(),
                            ticket.numeroTicket,
                            String.valueOf(promocao.systemId),
                            false
                    )
            );

            Context context = requireContext();
            getString(R.string.mb_ga_promocao);
            getString(R.string.mb_ga_erro_ao_consultar_desconto_simples);
            StringBuilder parametros = TextBuilder.criar("");
            AnalyticsParams.preencher(promocao, parametros);
            AnalyticsTracker.registrarEvento(context);
        }

        // Starts from the generic unexpected-connection text, and only the two error codes below
        // replace it with the response's own message.
        String msg = getString(R.string.mb_erro_conexao_inesperado);

        ErroConexao erroConexao = response.erro;
        int codigo = erroConexao.codigo;
        if (codigo == -422 || codigo == -1003)
        {
            msg = erroConexao.getMensagem();
        }

        // With a non-empty tracking id, any non-empty server message overrides the choice above,
        // and a TicketRequestTask named "consulta_ticket" is started with that text and the raw
        // response.
        if (MBFrameworkEstacionamento.
                getInstance(getContext()).
                getTrackingId() != null && !MBFrameworkEstacionamento.
                getInstance(getContext()).
                getTrackingId().
                isEmpty())
        {

            if (!response.erro.getMensagem().equalsIgnoreCase("")) msg = response.erro.getMensagem();
            TicketRequestTask task = new TicketRequestTask(getContext(), response, "consulta_ticket", MBFrameworkEstacionamento.getInstance(getContext()).getCodigoCliente(), TextBuilder.criar("").append(ticket.numeroTicket).toString());
            task.mostrarErro = true;
            task.mensagemErro = msg;
            task.response = response.getRespostaBruta();
            task.iniciar();
        }

        // The title is empty, so only the message shows; the OK button uses ConfirmDialogListener
        // with code 3, the code every error alert in this class uses.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        builder.setTitle("");
        builder.setMessage(msg);
        builder.setPositiveButton(
                getString(R.string.mb_ok),
                new ConfirmDialogListener(this, 3)
        );

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends a successful query to one of three branches: a coupon promotion with a positive
     * targetValue, a ticket that can activate the discount, or else a failure alert.
     */
    @Override
    public final void onSuccess(ConsultaResponse response)
    {
        if (requireActivity().isFinishing())
        {
            return;
        }

        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        // The returned ticket replaces the one that was sent, so it has to be linked to promocao
        // again.
        ticket = (ParkingTicket2) response.dados;
        ticket.promocao = promocao;

        // Only the last entry of notas is judged first, because onActivityResult appends each
        // newly scanned coupon at the end.
        if (promocao.isCoupon() && promocao.targetValue > 0)
        {
            AnalyticsHelper.enviarEvento(
                    requireContext(),
                    AnalyticsHelper.montarEvento(
                            R.string.mb_fb_item_tipo_nota_fiscal,
                            requireContext(),
                            ticket.numeroTicket,
                            String.valueOf(promocao.systemId),
                            true
                    )
            );
            Context context = requireContext();
            getString(R.string.mb_ga_promocao);
            getString(R.string.mb_ga_desconto_cupom_fiscal_consultado_com_sucesso);
            StringBuilder parametros = TextBuilder.criar("");
            AnalyticsParams.preencher(promocao, parametros);
            AnalyticsTracker.registrarEvento(context);
            mensagem = getString(R.string.mb_cupom_fiscal_lido_sucesso);

            if (ticket.notas != null && !ticket.notas.isEmpty())
            {
                // Example: with three coupons indexCupom is 2; if that coupon is invalid it is
                // removed and its error kept, leaving two, and if it is valid, indices 0 and 1 are
                // checked next.
                int indexCupom = ticket.notas.size() - 1;
                PixResponse cupom = ticket.notas.get(indexCupom);

                if (!cupom.valid)
                {
                    mensagem = getString(R.string.mb_cupom_fiscal_invalido);
                    motivoInvalido = cupom.error;
                    // remove o ultimo cupom
                    ticket.notas.remove(indexCupom);
                }
                else
                {
                    // Checks the earlier coupons in order and stops at the first invalid one,
                    // showing its alert and returning, so neither showAddCouponDialog nor the
                    // tracking call at the end of the method runs.
                    for (int i = 0; i < indexCupom; i++)
                    {
                        PixResponse cupomTemp = ticket.notas.get(i);
                        if (!cupomTemp.valid)
                        {
                            String msgErro = getString(R.string.mb_cupom_fiscal_anterior_invalido_sem_valor);

                            // A positive amount selects the message variant that includes the
                            // formatted value; a zero or negative amount keeps the variant without
                            // a value.
                            if (cupomTemp.amount > 0)
                            {
                                msgErro = String.format(
                                        getString(R.string.mb_cupom_fiscal_anterior_invalido_com_valor),
                                        CurrencyFormatter.formatar(cupomTemp.amount)
                                );
                            }

                            // Uses the same tracking-id rule as onError: a non-empty server
                            // message replaces the coupon text before the task starts.
                            if (MBFrameworkEstacionamento.
                                    getInstance(getContext()).
                                    getTrackingId() != null && !MBFrameworkEstacionamento.
                                    getInstance(getContext()).
                                    getTrackingId().isEmpty())
                            {

                                if (!response.erro.getMensagem().equalsIgnoreCase(""))
                                    msgErro = response.erro.getMensagem();
                                TicketRequestTask task = new TicketRequestTask(getContext(), response, "consulta_ticket", MBFrameworkEstacionamento.getInstance(getContext()).getCodigoCliente(), TextBuilder.criar("").append(ticket.numeroTicket).toString());
                                task.mostrarErro = true;
                                task.mensagemErro = msgErro;
                                task.response = response.getRespostaBruta();
                                task.iniciar();
                            }


                            String msgTitulo = getString(R.string.mb_cupom_fiscal_invalido);

                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle(msgTitulo);
                            builder.setMessage(msgErro);
                            builder.setPositiveButton(
                                    getString(R.string.mb_ok),
                                    new ConfirmDialogListener(this, 3)
                            );

                            dialog = builder.create();
                            dialog.show();

                            return;
                        }
                    }
                }
            }

            // Reached when there are no coupons, when the last one was rejected, or when all
            // earlier ones are valid; the dialog then offers adding a coupon, cancelling or, if
            // allowed, finishing.
            showAddCouponDialog();
        }
        else if (ticket.podeAtivarDesconto)
        {
            AnalyticsHelper.enviarEvento(
                    requireContext(),
                    AnalyticsHelper.montarEventoDesconto(
                            requireContext(),
                            String.valueOf(promocao.systemId),
                            R.string.mb_fb_item_tipo_desconto_simples,
                            ticket.numeroTicket
                    )
            );
            Context context = requireContext();
            getString(R.string.mb_ga_promocao);
            getString(R.string.mb_ga_aplicar_desconto_simples);
            StringBuilder parametros = TextBuilder.criar("");
            AnalyticsParams.preencher(promocao, parametros);
            AnalyticsTracker.registrarEvento(context);

            // devolve o ticket com o desconto para a activity e a encerra
            Activity activity = (PromocaoEstacionamentoWPSActivity) listener;
            // The ticket goes back under the "ticket" extra with RESULT_OK, and the activity is
            // closed.
            Intent intent = new Intent();
            intent.putExtra("ticket", ticket);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        else
        {
            AnalyticsHelper.enviarEvento(
                    requireContext(),
                    AnalyticsHelper.montarEvento(
                            R.string.mb_fb_item_tipo_desconto_simples,
                            requireContext(),
                            ticket.numeroTicket,
                            String.valueOf(promocao.systemId),
                            false
                    )
            );
            Context context = requireContext();
            getString(R.string.mb_ga_promocao);
            getString(R.string.mb_ga_erro_ao_consultar_desconto_simples);
            getString(R.string.mb_alerta_erro_ao_aplicar_desconto);
            StringBuilder parametros = TextBuilder.criar("");
            AnalyticsParams.preencher(promocao, parametros);
            AnalyticsTracker.registrarEvento(context);

            // Failure branch, taken when the promotion is not a coupon one with a positive target
            // and the ticket cannot activate the discount; the user sees the warning title with
            // the apply-discount error text.
            String msg = getString(R.string.mb_atencao);
            String msg2 = getString(R.string.mb_alerta_erro_ao_aplicar_desconto);

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

            builder.setTitle(msg);
            builder.setMessage(msg2);
            builder.setPositiveButton(
                    getString(R.string.mb_ok),
                    new ConfirmDialogListener(this, 3)
            );

            dialog = builder.create();
            dialog.show();
        }

        // Runs after every branch above, including after finish() in the discount branch, because
        // finish() does not stop this method; only the early return for an earlier invalid coupon
        // skips it. Here the task starts without error text.
        if (MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId().isEmpty())
        {
            new TicketRequestTask(getContext(), response, "consulta_ticket", MBFrameworkEstacionamento.getInstance(getContext()).getCodigoCliente(), ticket.numeroTicket).iniciar();
        }

    }

    /**
     * Shows a cancelable progress dialog, whose cancel goes to DialogCancelListener with code 2,
     * then sends the current ticket, all its coupons included, with the framework's client code.
     */
    public final void startValidation()
    {
        progressDialog = new ProgressDialog(requireContext(), R.style.MBAlertDialog);
        progressDialog.setMessage(getString(R.string.mb_aguarde_validando_cupom_fiscal));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(
                new DialogCancelListener(
                        2,
                        this
                )
        );
        progressDialog.show();

        // This fragment is passed as the RequestListener, and the task is stored before it starts
        // so onDestroy can cancel it.
        validationTask = new TicketRequest(
                getActivity(),
                this,
                ticket,
                MBFrameworkEstacionamento.getInstance(getActivity()).getCodigoCliente()
        );
        validationTask.iniciar();
    }

    /**
     * Dismisses any earlier alert first, so the coupon dialog never stacks on a previous one.
     */
    public final void showAddCouponDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }

        String msgTemp = ticket.detalhes;

        // Example: motivoInvalido "A" and detalhes "B" give the message "A", a blank line, then
        // "B".
        if (motivoInvalido != null && !motivoInvalido.isEmpty())
        {
            msgTemp = motivoInvalido + "\n\n" + msgTemp;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(mensagem);
        builder.setMessage(msgTemp);
        // Not cancelable, so the dialog closes only through one of its buttons.
        builder.setCancelable(false);

        // botao neutro: adicionar novo cupom
        String textoNovoCupom = getString(R.string.mb_adicionar_novo_cupom_fiscal);
        ConfirmDialogListener novoCupomListener = new ConfirmDialogListener(this, 0);
        builder.setNeutralButton(textoNovoCupom, novoCupomListener);

        // The finish-and-activate button appears only when the ticket allows activation; the
        // add-coupon and cancel buttons are always shown.
        if (ticket.podeAtivarDesconto)
        {
            builder.setPositiveButton(
                    getString(R.string.mb_concluir_ativar_desconto),
                    new ConfirmDialogListener(this, 1)
            );
        }

        builder.setNegativeButton(
                getString(R.string.mb_cancelar),
                new ConfirmDialogListener(this, 2)
        );

        dialog = builder.create();
        dialog.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is handled; any other code does nothing beyond the super call.
        switch (requestCode)
        {
            case 1:
                // LEU A NOTA FISCAL
                if (resultCode == 0 && data != null)
                {
                    // The scan arrives as a BarcodeResult parcelable under "Barcode"; the U+FEFF
                    // byte-order mark is stripped from its content before it becomes the coupon's
                    // qrCode.
                    BarcodeResult barcode = data.getParcelableExtra("Barcode");
                    PixResponse cupom = new PixResponse();
                    cupom.qrCode = barcode.conteudo.replace("\uFEFF", "");

                    // inicia a lista caso seja nula
                    if (ticket.notas == null)
                    {
                        ticket.notas = new ArrayList<>();
                    }
                    // Appending at the end is what lets onSuccess treat the last entry as the
                    // coupon just scanned.
                    ticket.notas.add(cupom);

                    AnalyticsHelper.enviarEvento(
                            requireContext(),
                            AnalyticsHelper.montarEventoCupom(
                                    requireContext(),
                                    String.valueOf(promocao.systemId),
                                    R.string.mb_fb_item_tipo_desconto_nota_fiscal,
                                    ticket.numeroTicket
                            )
                    );

                    Context context = requireContext();
                    getString(R.string.mb_ga_promocao);
                    getString(R.string.mb_ga_consultar_desconto_cupom_fiscal);
                    StringBuilder parametros = TextBuilder.criar("");
                    AnalyticsParams.preencher(promocao, parametros);
                    AnalyticsTracker.registrarEvento(context);


                    // Sends the ticket with all its coupons, the new one last, and shows the
                    // progress dialog that the callbacks later close.
                    startValidation();
                }
                else
                {
                    // Without a usable scan, the coupon dialog opens again only if coupons were
                    // already added; with none, the promotion screen stays as it was.
                    if (ticket.notas != null && !ticket.notas.isEmpty())
                    {
                        showAddCouponDialog();
                    }
                }
                break;
        }
    }

    /**
     * Fails at once with a ClassCastException, whose message includes the context, when the host
     * does not implement CarregadorImagem.
     */
    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            listener = (CarregadorImagem) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(StringUtils.concatenar(context, new StringBuilder(),
                    " deve implementar FuncoesPromocaoListener"));
        }
    }

    /**
     * The arguments must be present. The promotion comes from "promocaoEstacionamento" and the
     * ticket from "ticket"; when the ticket is absent, linking it to promocao is skipped.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        promocao = getArguments().getParcelable("promocaoEstacionamento");
        ticket = getArguments().getParcelable("ticket");

        if (ticket != null)
        {
            ticket.promocao = promocao;
        }
    }

    /**
     * Builds the promotion screen from promocao; the image, description, validity and terms
     * sections change from the layout's defaults only according to their data.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View view = inflater.inflate(
                R.layout.mb_promocao_estacionamento_frag,
                container,
                false
        );


        ImageView imagem = view.findViewById(R.id.promocao_estacionamento_imagem);
        ProgressBar progress = view.findViewById(R.id.promocao_estacionamento_imagem_progress);

        // With an image URL, Picasso loads it into the ImageView with a transparent placeholder
        // and passes the progress bar and root view to ImageLoadCallback; with no URL, the whole
        // image wrapper is hidden.
        if (!TextUtils.isEmpty(promocao.imageUrl))
        {
            Picasso carregador = Picasso.get();
            Uri uri = Uri.parse(promocao.imageUrl);
            RequestCreator requisicao = carregador.load(uri);
            requisicao.placeholder(android.R.color.transparent);
            requisicao.into(
                    imagem,
                    new ImageLoadCallback(progress, 7, view)
            );
        }
        else
        {
            view.findViewById(R.id.promocao_estacionamento_wrapper_img).setVisibility(View.GONE);
        }

        TextView titulo = view.findViewById(R.id.promocao_estacionamento_titulo);
        titulo.setText(promocao.title);

        if (!TextUtils.isEmpty(promocao.description))
        {
            TextView detalhes = view.findViewById(R.id.promocao_estacionamento_detalhes);
            detalhes.setText(promocao.description);
            detalhes.setVisibility(View.VISIBLE);
        }

        // The validity wrapper becomes visible only when a date exists, and SessionManager formats
        // that date.
        if (promocao.validity != null)
        {
            view.findViewById(R.id.promocao_estacionamento_wrapper_validade).setVisibility(View.VISIBLE);
            TextView validadeTxv = view.findViewById(R.id.promocao_estacionamento_validade);
            validadeTxv.setText(SessionManager.formatarData(promocao.validity));
        }

        // A coupon promotion with a non-zero targetValue shows the send-coupons button; every
        // other case shows the use-discount button. Each button gets its own PromoClickListener
        // code.
        if (promocao.isCoupon() && promocao.targetValue != 0)
        {
            Button enviarCupons = view.findViewById(R.id.promocao_estacionamento_bt_enviar_cupons);
            enviarCupons.setOnClickListener(new PromoClickListener(this, 0));
            enviarCupons.setVisibility(View.VISIBLE);
        }
        else
        {
            Button utilizarDesconto = view.findViewById(R.id.promocao_estacionamento_bt_utilizar_desconto);
            utilizarDesconto.setOnClickListener(new PromoClickListener(this, 1));
            utilizarDesconto.setVisibility(View.VISIBLE);
        }

        // The terms section and its button, using code 2, appear only when terms text exists.
        if (!TextUtils.isEmpty(promocao.terms))
        {
            View rootView = view.findViewById(R.id.promocao_estacionamento_wrapper_regulamento);
            Button regulamentoBt = view.findViewById(R.id.promocao_estacionamento_bt_regulamento);
            regulamentoBt.setOnClickListener(new PromoClickListener(this, 2));
            rootView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Cancels the pending validation with interruption allowed and clears the reference, then
     * closes a visible progress dialog, all before the superclass teardown.
     */
    @Override
    public final void onDestroy()
    {

        if (validationTask != null)
        {
            validationTask.cancel(true);
            validationTask = null;
        }

        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Logs the screen to both analytics helpers each time the fragment resumes, not only when it
     * is first shown.
     */
    @Override
    public final void onResume()
    {

        Context context = requireContext();
        context.getString(R.string.mb_ga_desconto_estacionamento);
        AnalyticsTracker.registrarTela(context);
        AnalyticsHelper.enviarTela(
                requireContext(),
                getString(R.string.mb_fb_sw_desconto_estacionamento)
        );
        super.onResume();
    }
}
