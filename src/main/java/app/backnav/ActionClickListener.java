/*
 * Routes clicks from many unrelated screens through one View.OnClickListener. The constructor
 * stores an integer kind and a target object, and onClick switches on kind, casts the target to
 * the type that branch expects and runs that screen's action. A single instance therefore serves
 * exactly one pairing of kind and target. The pairing must match: a target of the wrong type fails
 * its cast with ClassCastException at click time, not at construction.
 */
package app.backnav;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.easypromo.PerguntaActivity;
import br.com.ralratro.easypromo.QrcodeActivity;
import br.com.ralratro.easypromo.QuestionarioWebViewActivity;
import br.com.ralratro.easypromo.RegulamentoActivity;
import br.com.ralratro.easypromo.TermoDeUsoActivity;
import br.com.ralratro.mbframeworkestacionamento.ListarCuponsEstacionamentoWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.FilmeActivity;
import br.com.ralratro.mobitsplaza.FotoVitrineZoomActivity;
import br.com.ralratro.mobitsplaza.argo.EventoFragment;
import br.com.ralratro.mobitsplaza.argo.FilmeFragment;
import br.com.ralratro.mobitsplaza.argo.PromocaoFragment;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;

import analytics.AnalyticsHelper;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.google.android.material.internal.NavigationMenuItemView;
import app.navigation.NavMenuView;

import io.card.payment.CardIOActivity;
import io.card.payment.DataEntryActivity;

import com.google.android.material.snackbar.Snackbar;

import text.TextBuilder;

import parking.ticket.CardExpiryDialogFragment;
import parking.ticket.CardPaymentActivity;
import parking.ticket.CupomListFragment;
import parking.ticket.PagarTicketPixFragment;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value without its own case falls to the default branch.
     */
    public final int kind;
    /**
     * The object the chosen branch casts and acts on. Depending on kind it is an activity, a
     * fragment, a toolbar, a menu view or a holder that wraps another target.
     */
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object _this_ = this.target;
        switch (kind) {
            case 0:
                android.support.v4.media.b_2.x(_this_);
                throw new NullPointerException();
            case 1:
                BaseActivity baseActivity = (BaseActivity) _this_;
                Message m = null;
                // A message is produced only for the button that was tapped, and only if that
                // button has a stored message. Message.obtain copies the stored message, so the
                // template stays intact for later clicks. Example: tapping negativeButton while
                // negativeMessage is null sends nothing here.
                if (view == baseActivity.positiveButton && baseActivity.positiveMessage != null) {
                    m = Message.obtain(baseActivity.positiveMessage);

                } else if (view == baseActivity.negativeButton && baseActivity.negativeMessage != null) {
                    m = Message.obtain(baseActivity.negativeMessage);
                } else if (view == baseActivity.neutralButton && baseActivity.neutralMessage != null) {
                    m = Message.obtain(baseActivity.neutralMessage);
                }
                if (m != null) {
                    m.sendToTarget();
                }

                // Runs on every click in this branch, after any button message and even when no
                // button matched: a what=1 message carrying dialogId goes to the handler.
                baseActivity.handler.obtainMessage(1, baseActivity.dialogId).sendToTarget();
                break;
            case  3: {
                Toolbar toolbar = (Toolbar) _this_;
                // Collapses only an expanded action view; otherwise the click has no effect.
                if (toolbar.hasExpandedActionView()) {
                    toolbar.collapseActionView();
                    break;
                }
                break;
            }
            case  4: {
                PerguntaActivity perguntaActivity = (PerguntaActivity) _this_;
                perguntaActivity.onBackPressed();
                break;
            }
            case  5: {
                // The holder wraps the QrcodeActivity in its own target field. The loading layout
                // is shown and the error layout hidden before reloading, so a retry shows progress
                // instead of the old error.
                QrcodeHolder qrcodeHolder = (QrcodeHolder) _this_;
                QrcodeActivity qrcodeActivity = (QrcodeActivity) qrcodeHolder.target;
                qrcodeActivity.loadingLayout.setVisibility(View.VISIBLE);
                qrcodeActivity.errorLayout.setVisibility(View.GONE);
                qrcodeActivity.carregarQrCode();
                break;
            }
            case  6: {
                QuestionarioWebViewActivity questionarioWebViewActivity = (QuestionarioWebViewActivity) _this_;
                questionarioWebViewActivity.onBackPressed();
                break;
            }
            case  7: {
                RegulamentoActivity regulamentoActivity = (RegulamentoActivity) _this_;
                regulamentoActivity.onBackPressed();
                break;
            }
            case  8: {
                final TermoDeUsoActivity termoDeUsoActivity = (TermoDeUsoActivity) _this_;
                termoDeUsoActivity.onBackPressed();
                break;
            }

            case  9:
                // Hides the keyboard tied to the expiry field's window first, so it does not sit
                // over the dialog. The current expiry text is handed to the dialog as the
                // "validade" argument, and the tag lets the fragment manager find the dialog.
                CardPaymentActivity cardPaymentActivity = (CardPaymentActivity) _this_;
                ((InputMethodManager) cardPaymentActivity.getSystemService("input_method"))
                        .hideSoftInputFromWindow(cardPaymentActivity.expiryInput.getWindowToken(), 0);
                CardExpiryDialogFragment cardExpiryDialogFragment = new CardExpiryDialogFragment();
                String strExpiry = cardPaymentActivity.expiryInput.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("validade", strExpiry);
                cardExpiryDialogFragment.setArguments(bundle);
                cardExpiryDialogFragment.show(cardPaymentActivity.getSupportFragmentManager(), "ValidadeCartaoDialogFragment");
                break;

            case  10: {
                PagarTicketPixFragment this_ = (PagarTicketPixFragment) _this_;
                Context context2 = this_.requireContext();
                Context requireContext = this_.requireContext();
                // The ticket number is the Pix code logged with the event. The promotion id is
                // added only when the ticket has a promotion, and the coupon id is read only when
                // a coupon is applied; otherwise it stays null.
                String pixCode = this_.ticket.numeroTicket;
                String promoId = this_.ticket.promocao != null
                        ?
                        String.valueOf(this_.ticket.promocao.systemId)
                        : null;
                String idCupom = null;
                if (MBFrameworkEstacionamento.getInstance(this_.requireContext()).getCupomEstacionamentoWPSAplicado() != null) {
                    idCupom = MBFrameworkEstacionamento.getInstance(this_.requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom();
                }
                String placa = MBFrameworkEstacionamento.getInstance(this_.requireContext()).getPlaca();
                // Collects the parking category, Pix item type, ticket, optional promotion, coupon
                // and plate for a "copiar_item" event, which AnalyticsHelper.logEvent then sends.
                GeofenceHelper bundle2 = new GeofenceHelper(R.string.mb_fb_cat_estacionamento, requireContext, "copiar_item");
                bundle2.putItemType(R.string.mb_fb_item_tipo_pix);
                bundle2.putTicket(pixCode);
                if (promoId != null) {
                    bundle2.putPromotionId(promoId);
                }
                bundle2.putCouponId(idCupom);
                bundle2.putPlate(placa);
                AnalyticsHelper.logEvent(context2, bundle2);
                Context requireContext2 = this_.requireContext();
                this_.getString(R.string.mb_ga_pagar_estacionamento);
                this_.getString(R.string.mb_ga_copiar_codigo_pix);
                TextBuilder.create("").append(this_.ticket.numeroTicket);
                MBFrameworkEstacionamento.getInstance(this_.requireContext()).getPlaca();
                if (this_.ticket.promocao != null) {
                    TextBuilder.create("").append(this_.ticket.promocao.systemId);
                }
                AnalyticsTracker.track(requireContext2);
            ClipboardManager clipboardManager =
                    (ClipboardManager) this_.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the text currently shown in pixCodeField, labelled "Pix", rather than reading
            // the ticket number directly.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Pix", this_.pixCodeField.getText()));
            // On Android 13 and later the system shows its own confirmation when the clipboard
            // changes. The Snackbar (-1 is Snackbar.LENGTH_SHORT) is therefore shown only up to
            // API 32.
            boolean clipboardToast = Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2;
            if (clipboardToast)
                Snackbar.make(this_.pixCodeField, R.string.mb_aviso_codigo_copiado,
                        -1).show();
            // After copying, the screen switches to a processing state: the icon is hidden, the
            // progress bar shown, and both status texts set to the payment-processing messages.
            this_.iconView.setVisibility(View.GONE);
            this_.progressBar.setVisibility(View.VISIBLE);
            this_.statusView.setText(R.string.mb_processando_pagamento);
            this_.detailView.setText(R.string.mb_aguarde_processando_pagamento);

                break;
            }
            case  11:
                // The tapped view's tag must hold the coupon. The fragment's listener must be a
                // ListarCuponsEstacionamentoWPSActivity, which applies the coupon.
                MBCupomEstacionamentoWPS id = (MBCupomEstacionamentoWPS) view.getTag();
                ((ListarCuponsEstacionamentoWPSActivity)
                        ((CupomListFragment) _this_).listener)
                        .applyCupom(id);
                break;
            case  12:
                EventoFragment eventoFragment = (EventoFragment) _this_;
                Bundle params = new Bundle();
                // The category and item name both pass through truncarFirebase before logging.
                params.putString("categoria", eventoFragment.truncarFirebase(eventoFragment.getString(R.string.ga_evento)));
                params.putString("item_nome", eventoFragment.truncarFirebase(eventoFragment.evento.nome));
                // A tipoLink of "browser" opens the URL in the external browser and records
                // ga_sucesso_nao under mini_browser. Any other value, null included, opens it
                // through abrirUrl and records ga_sucesso_sim.
                if ("browser".equals(eventoFragment.evento.tipoLink)) {
                    eventoFragment.abrirUrlNavegador(eventoFragment.evento.url);
                    params.putString("mini_browser", eventoFragment.truncarFirebase(eventoFragment.getString(R.string.ga_sucesso_nao)));
                } else {
                    eventoFragment.abrirUrl(eventoFragment.evento.url);
                    params.putString("mini_browser", eventoFragment.truncarFirebase(eventoFragment.getString(R.string.ga_sucesso_sim)));
                }
                eventoFragment.getmFirebaseAnalytics().logEvent("abrir_navegador", params);
                break;
            case  13:
                ((FilmeActivity) ((FilmeFragment) _this_).mListener).abrirSiteIngresso();
                break;
            case  14:
                PromocaoFragment promoFoto = ((PromocaoFragment) _this_);
                // Builds the intent from the hosting activity's application context and passes the
                // promotion's photo URL as "urlFoto" to the zoom screen.
                Intent intent = new Intent(
                    promoFoto.getActivity().getApplicationContext(),
                    FotoVitrineZoomActivity.class);
                intent.putExtra("urlFoto", promoFoto.promocao.urlFoto);
                promoFoto.startActivity(intent);
                break;
            case  15: {
                com.google.android.material.datepicker.k_2 calendar = (com.google.android.material.datepicker.k_2) _this_;
                // Swaps the selector between 2 and 1: a value of 2 calls m(1), a value of 1 calls
                // m(2), and any other value does nothing.
                int selector  =  calendar.N;
                if (selector == 2) {
                    calendar.m(1); }
                else if (selector == 1) {
                    calendar.m(2); }
                break;
            }
            case  16: {
                // The clicked view must be a NavigationMenuItemView. Its item is run through the
                // menu with the presenter, and is marked checked only when performItemAction
                // returns false.
                MenuItemImpl menuItem = ((NavigationMenuItemView) view)
                        .getItemData();
                NavMenuView menuView = (NavMenuView) _this_;
                if (!menuView.menu.performItemAction(menuItem, menuView.presenter, 0)) {
                    menuItem.setChecked(true);
                }
                break;
            }
            default:
                // Every kind without its own case, 2 included, treats the target as a
                // CardIOActivity.
                CardIOActivity activity = (CardIOActivity) _this_;
                // card.io's nextActivity() is private: open its manual entry screen as it does (request 10 is the one CardIOActivity answers).
                activity.startActivityForResult(new Intent(activity, DataEntryActivity.class).putExtras(activity.getIntent()), 10);
                break;
        }
    }
}
