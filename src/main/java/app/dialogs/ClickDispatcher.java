/*
 * One View.OnClickListener shared by many screens: the kind given at construction picks the action
 * onClick runs, and target is the object it acts on. Actions include returning a cancel result
 * from the barcode screen, opening the parking discount list, expanding a value message, starting
 * a card scan or asking for camera permission, validating a card expiry dialog, closing dialogs,
 * and clearing or unmasking text fields. Callers must pair each kind with the matching target
 * type, or the cast in that branch throws ClassCastException.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dialog.LoadingDialog;

import br.com.ralratro.easypromo.BarcodeActivity;
import br.com.ralratro.mbframeworkestacionamento.ListarPromocoesEstacionamentoWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.componente.ControleValorAPagarView;
import br.com.ralratro.mobitsplaza.CupomFragment;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.material.textfield.TextInputLayout;

import analytics.AnalyticsTracker;

import app.backnav.GeofenceHelper;

import app.util.SelectionDialogFragment;

import tracking.AnalyticsHelper;

import inputfield.ClearTextDelegate;
import inputfield.IconClickDelegate;
import inputfield.PasswordToggleDelegate;

import parking.ticket.CardExpiryDialogFragment;
import parking.ticket.CardPaymentActivity;

import compat.PermissionRequester;

import kotlin.jvm.internal.Intrinsics;

import compat.DrawableCache;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Values 0 to 10 have their own case; any other value falls through to the password toggle.
     */
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object target = this.target;
        switch (kind) {
            case 0:
                BarcodeActivity barcodeActivity = (BarcodeActivity) target;
                int i = BarcodeActivity.DEFAULT_INT;
                barcodeActivity.getClass();
                // RESULT_OK is reported even for cancelling, so the caller must read the Cancel
                // extra to tell a cancel from a normal result.
                Intent intent = new Intent();
                intent.putExtra("Cancel", true);
                barcodeActivity.setResult(Activity.RESULT_OK, intent);
                barcodeActivity.finish();
                return;
            case 1:
                PagarTicketWPSActivity ticketActivity = (PagarTicketWPSActivity) target;
                ticketActivity.getClass();
                // Builds the event from the mb_fb_cat_estacionamento category and the
                // ver_lista_de_itens action, adds the discount item type, then logs it.
                GeofenceHelper geofenceHelper = new GeofenceHelper(R.string.mb_fb_cat_estacionamento, ticketActivity, "ver_lista_de_itens");
                geofenceHelper.putItemType(R.string.mb_fb_item_tipo_descontos_estacionamento);
                AnalyticsHelper.logEvent(ticketActivity, geofenceHelper);
                ticketActivity.getString(R.string.mb_ga_pagar_estacionamento);
                ticketActivity.getString(R.string.mb_ga_exibir_descontos_estacionamento);
                AnalyticsTracker.track(ticketActivity);
                Intent intent2 = new Intent(ticketActivity.getApplicationContext(), ListarPromocoesEstacionamentoWPSActivity.class);
                // The current ticket goes to the promotions list, and request code 108 is what the
                // result handler must match to read its reply.
                intent2.putExtra("ticket", ticketActivity.ticket);
                ticketActivity.startActivityForResult(intent2, 108);
                return;
            case 2:
                ControleValorAPagarView valueView = (ControleValorAPagarView) target;
                // Lifting the line cap shows the whole message, so the show-more view is removed.
                valueView.messageView.setMaxLines(Integer.MAX_VALUE);
                valueView.showMoreView.setVisibility(View.GONE);
                return;
            case 3:
                CardPaymentActivity paymentActivity = (CardPaymentActivity) target;
                paymentActivity.getClass();
                // A result of 0 (PERMISSION_GRANTED) starts the scan at once; otherwise no scan
                // starts here and a camera request with code 1 is issued.
                if (DrawableCache.checkSelfPermission(paymentActivity, "android.permission.CAMERA") == 0) {
                    paymentActivity.startCardScan();
                } else {
                    PermissionRequester.requestPermissions(paymentActivity, new String[]{"android.permission.CAMERA"}, 1);
                }
                return;
            case 4:
                CardExpiryDialogFragment expiryDialog = (CardExpiryDialogFragment) target;
                // Both fields are checked even if the first fails, so empty month and year show
                // their errors together; hasError blocks the submit.
                boolean hasError = false;
                expiryDialog.expiry = "";
                if (expiryDialog.monthInput.getText().length() == 0) {
                    expiryDialog.expiry = expiryDialog.getString(R.string.mb_mes_vazio);
                    TextInputLayout layout = (TextInputLayout) expiryDialog.dialogView.findViewById(R.id.validade_cartao_mes_layout);
                    layout.setErrorEnabled(true);
                    layout.setError(expiryDialog.expiry);
                    hasError = true;
                }
                if (expiryDialog.yearInput.getText().length() == 0) {
                    expiryDialog.expiry = expiryDialog.getString(R.string.mb_ano_vazio);
                    TextInputLayout layout2 = (TextInputLayout) expiryDialog.dialogView.findViewById(R.id.validade_cartao_ano_layout);
                    layout2.setErrorEnabled(true);
                    layout2.setError(expiryDialog.expiry);
                    hasError = true;
                }
                if (!hasError) {
                    ((CardPaymentActivity) expiryDialog.listener).expiryInput.setText(expiryDialog.monthInput.getText().toString() + "/" + expiryDialog.fullYears.get(expiryDialog.shortYears.indexOf(expiryDialog.yearInput.getText().toString()) - 1));
                    expiryDialog.getDialog().dismiss();
                    return;
                }
                return;
            case 5:
                ((CupomFragment) target).abrirEstacionamento(view);
                return;
            case 6:
                LoadingDialog loadingDialog = (LoadingDialog) target;
                // Throws NullPointerException naming this$0 when the target is null, before cancel
                // runs.
                Intrinsics.checkNotNullParameter(loadingDialog, "this$0");
                loadingDialog.cancel();
                return;
            case 7:
                SelectionDialogFragment selectionDialog = (SelectionDialogFragment) target;
                Intrinsics.checkNotNullParameter(selectionDialog, "this$0");
                selectionDialog.close();
                return;
            case 8:
                com.google.android.material.datepicker.l_2 datePicker = (com.google.android.material.datepicker.l_2) target;
                int i6 = com.google.android.material.datepicker.l_2.h0;
                datePicker.m();
                throw null;
            case 9:
                ClearTextDelegate clearDelegate = (ClearTextDelegate) target;
                EditText editText = clearDelegate.editText;
                // With no EditText attached nothing is cleared and the icon is left as is.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearDelegate.refreshIconState();
                    return;
                }
                return;
            case 10:
                ((IconClickDelegate) target).onIconClick();
                return;
            default:
                PasswordToggleDelegate passwordDelegate = (PasswordToggleDelegate) target;
                TextView textView = passwordDelegate.textView;
                if (textView != null) {
                    // The cursor is saved before the transformation is swapped and put back after,
                    // since the swap can reset the selection; a negative value means none and is
                    // not restored.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordDelegate.textView;
                    boolean masked = true;
                    // Counts as masked only when the current transformation is a
                    // PasswordTransformationMethod; a click removes masking if present and applies
                    // it otherwise.
                    if (textView2 == null || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        masked = false;
                    }
                    if (masked) {
                        passwordDelegate.textView.setTransformationMethod(null);
                    } else {
                        passwordDelegate.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordDelegate.textView.setSelection(selectionEnd);
                    }
                    passwordDelegate.refreshIconState();
                    return;
                }
                return;
        }
    }
}
