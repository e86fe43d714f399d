/*
 * Builds its children in code when constructed, stacked vertically: the amount line, the discount
 * line, the applied-coupon row, the add-coupon row, then the message and its show-more link.
 * Screens call atualizarValores, or mostrarValorMinimo when the minimum payment applies, to
 * refresh the amount and discount. They call aplicarCupom to set or clear the error message. All
 * three only change text and visibility on the same views, so they can be called repeatedly and in
 * any order. Every amount is converted from cents to reais before CurrencyFormatter formats it.
 */
package br.com.ralratro.mbframeworkestacionamento.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialogs.ClickDispatcher;
import app.model2.ParkingTicket2;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import currency.CurrencyFormatter;

/**
 * Amount block of the WPS payment screens: the amount left to pay, the discount of the applied
 * coupon or promotion, the add/remove coupon rows and the discount error message (two lines,
 * "ver mais" expands it). Amounts on the ticket are in cents.
 */
public class ControleValorAPagarView extends LinearLayout {

    public TextView textoValor;
    public TextView textoDesconto;
    /**
     * Added empty and visible. Nothing in this class fills it or changes its visibility.
     */
    public LinearLayout layoutAdicionarCupom;
    public LinearLayout layoutRemoverCupom;
    public TextView textoCupom;
    public TextView messageView;
    public TextView showMoreView;

    public ControleValorAPagarView(Context context) {
        super(context);
        criarViews(context);
    }

    /**
     * The attributes reach only the LinearLayout itself; the children are always the ones built in
     * code.
     */
    public ControleValorAPagarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        criarViews(context);
    }

    private void criarViews(Context context) {
        setOrientation(VERTICAL);
        textoValor = new TextView(context);
        addView(textoValor);
        textoDesconto = new TextView(context);
        // Hidden until mostrarDesconto finds a positive discount.
        textoDesconto.setVisibility(View.GONE);
        addView(textoDesconto);

        layoutRemoverCupom = new LinearLayout(context);
        // Hidden until mostrarDesconto has a coupon or promotion to name.
        layoutRemoverCupom.setVisibility(View.GONE);
        textoCupom = new TextView(context);
        layoutRemoverCupom.addView(textoCupom);
        addView(layoutRemoverCupom);

        layoutAdicionarCupom = new LinearLayout(context);
        addView(layoutAdicionarCupom);

        messageView = new TextView(context);
        messageView.setMaxLines(2);
        messageView.setVisibility(View.GONE);
        addView(messageView);
        showMoreView = new TextView(context);
        showMoreView.setText(R.string.mb_ver_mais);
        showMoreView.setVisibility(View.GONE);
        showMoreView.setOnClickListener(new ClickDispatcher(2, this));
        addView(showMoreView);
    }

    /**
     * Shows the discount error message ("" hides it); a click on the message goes to listener.
     */
    public void aplicarCupom(String mensagem, View.OnClickListener listener) {
        // Null and empty are treated alike: both hide the message and the show-more link.
        boolean temMensagem = mensagem != null && !mensagem.isEmpty();
        messageView.setText(temMensagem ? mensagem : "");
        // Reset to two lines on every call, so a new message starts collapsed even if the line
        // limit was changed after an earlier one.
        messageView.setMaxLines(2);
        messageView.setOnClickListener(listener);
        messageView.setVisibility(temMensagem ? View.VISIBLE : View.GONE);
        // The link appears whenever there is a message, even one short enough to fit in two lines.
        showMoreView.setVisibility(temMensagem ? View.VISIBLE : View.GONE);
    }

    /**
     * Amount left (valorTotal - valorPago, less the desconto a resumed Pix ticket carries apart)
     * and the discount (valorBase - valorTotal). The coupon row shows the applied coupon, else
     * the ticket promotion unless applying it failed.
     */
    public void atualizarValores(ParkingTicket2 ticket, MBCupomEstacionamentoWPS cupom, boolean erroAoAplicarDesconto) {
        // Example: valorTotal 1500, valorPago 500 and desconto 200 give 800 cents, formatted from
        // 8.0. With no separate desconto it would be 1000 cents.
        textoValor.setText(getContext().getString(R.string.mb_valor_a_pagar,
                CurrencyFormatter.formatar((ticket.valorTotal - ticket.valorPago - ticket.desconto) / 100.0)));
        mostrarDesconto(ticket, cupom, erroAoAplicarDesconto);
    }

    /**
     * Same as atualizarValores, but the amount shown is the configured minimum payment.
     */
    public void mostrarValorMinimo(ParkingTicket2 ticket, MBCupomEstacionamentoWPS cupom) {
        // The minimum is read from the framework singleton, in cents. For the amount line the
        // ticket's own amounts are ignored, though the discount below still comes from the ticket.
        int minimo = MBFrameworkEstacionamento.getInstance(getContext()).getValorMinimoPagamentoComPromoWPS();
        textoValor.setText(getContext().getString(R.string.mb_valor_a_pagar, CurrencyFormatter.formatar(minimo / 100.0)));
        // The error flag is fixed to false here, so a ticket promotion is always listed when there
        // is no coupon.
        mostrarDesconto(ticket, cupom, false);
    }

    private void mostrarDesconto(ParkingTicket2 ticket, MBCupomEstacionamentoWPS cupom, boolean erroAoAplicarDesconto) {
        // Example: valorBase 2000 and valorTotal 1500 give a discount of 500 cents, shown from
        // 5.0. A zero or negative difference hides the line.
        int desconto = ticket.valorBase - ticket.valorTotal;
        if (desconto > 0 && !erroAoAplicarDesconto) {
            textoDesconto.setText(getContext().getString(R.string.mb_desconto_aplicado, CurrencyFormatter.formatar(desconto / 100.0)));
            textoDesconto.setVisibility(View.VISIBLE);
        } else {
            textoDesconto.setVisibility(View.GONE);
        }
        // A chosen coupon takes precedence over the ticket promotion. The error flag can hide the
        // promotion row but never the coupon row.
        if (cupom != null) {
            textoCupom.setText(cupom.getTitulo());
            layoutRemoverCupom.setVisibility(View.VISIBLE);
        } else if (ticket.promocao != null && !erroAoAplicarDesconto) {
            textoCupom.setText(ticket.promocao.title);
            layoutRemoverCupom.setVisibility(View.VISIBLE);
        } else {
            layoutRemoverCupom.setVisibility(View.GONE);
        }
    }
}
