/*
 * Reacts to edits in the card payment form of PagarTicketNEPOSActivity. With type 0, once the
 * number has 13 to 16 characters it infers the card brand from prefix and length, selects that
 * brand in bandeiraSpinner, caps the number field's length and moves focus to the security code
 * when the number is full. With any other type, once a brand is selected it caps the code at 3 or
 * 4 digits and moves focus to documentoCartao when the code is complete. Only onTextChanged does
 * any work.
 */
package br.com.ralratro.mobitsplaza;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.Adapter;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Type 0 watches the card number field, any other type the security code field.
 */
public final class CardNumberTextWatcher implements TextWatcher {

public final int type;
public final PagarTicketNEPOSActivity owner;

@Override
public final void onTextChanged(CharSequence s, int start, int before, int count){
    switch (type) {

        case 0: {
            String cardNumber = s.toString();
            int length = cardNumber.length();
            // Any length outside 13 to 16 goes straight to the reset at the end of this case, and
            // the length filter is left as it was.
            if (length >= 13 && length <= 16) {
                int maxLength = 16;
                Adapter adapter = this.owner.bandeiraSpinner.getAdapter();
                int count1 = adapter.getCount();
                // Spinner items are copied into an array of labels, so every adapter item must be
                // a String or the cast throws.
                String[] bandeiras = new String[count1];
                for (int idx = 0; idx < count1; idx++) {
                    bandeiras[idx] = (String) adapter.getItem(idx);
                }

                // DISCOVER is kept only when the Discover pattern matches at length 16, because
                // the third condition negates that match and so skips the fallback chain.
                String bandeira = "DISCOVER";
                // ELO needs a match and exactly 16 characters. For example, "4011" followed by 12
                // digits becomes ELO here, before the VISA rule is ever checked.
                if (Pattern.compile("^((((636368)|(438935)|(504175)|(451416)|(636297)|(509040)|(509042)|(509043)|(509045)|(509046)|(509047)|(509048)|(509049)|(509050)|(509051)|(509052)|(509064)|(509066)|(509067)|(509068)|(509069)|(509074))\\d{0,10})|((5067)|(4576)|(4011))\\d{0,12})$")
                        .matcher(cardNumber).find() && cardNumber.length() == 16) {
                    bandeira = "ELO";
                } else if (Pattern.compile("^(606282\\d{10}(\\d{3})?)|(3841\\d{15})$").matcher(cardNumber).find()
                        && cardNumber.length() == 16) {
                    bandeira = "Hipercard";
                } else if (!Pattern.compile("^((6011\\d{12})|(64[4-9]\\d{13})|(65\\d{14}))$").matcher(cardNumber)
                        .find() || cardNumber.length() != 16) {
                    // The prefix rules are tested in order, so "50" comes before "5". A 16-digit
                    // "5012…" becomes AURA and "5412…" becomes MASTERCARD, while VISA accepts 13
                    // or 16 digits.
                    if (cardNumber.startsWith("4") && (cardNumber.length() == 13 || cardNumber.length() == 16)) {
                        bandeira = "VISA";
                    } else if (cardNumber.startsWith("50") && cardNumber.length() == 16) {
                        bandeira = "AURA";
                    } else if (cardNumber.startsWith("5") && cardNumber.length() == 16) {
                        bandeira = "MASTERCARD";
                    } else if ((cardNumber.startsWith("34") || cardNumber.startsWith("37")) && cardNumber.length() == 15) {
                        bandeira = "AMEX";
                    } else if (cardNumber.startsWith("35") && cardNumber.length() == 16) {
                        bandeira = "JCB";
                    } else if ((cardNumber.startsWith("301") || cardNumber.startsWith("305") || cardNumber.startsWith("36")
                            || cardNumber.startsWith("38")) && (cardNumber.length() == 14 || cardNumber.length() == 16)) {
                        bandeira = "DINERS";
                    } else {
                        // Reached when no rule fits. For example, a 14-digit number starting with
                        // "4" fails the VISA length rule and every later rule.
                        bandeira = "INDETERMINADA";
                    }
                }

                // The brand is matched to the spinner labels without regard to case. If no label
                // matches, the current selection stays unchanged.
                if (!bandeira.equalsIgnoreCase("INDETERMINADA")) {
                    if ("AMEX".equals(bandeira)) {
                        maxLength = 15;
                    }

                    for (int idx = 0; idx < count1; idx++) {
                        if (bandeiras[idx].equalsIgnoreCase(bandeira)) {
                            this.owner.bandeiraSpinner.setSelection(idx);
                            break;
                        }
                    }
                } else {
                    this.owner.bandeiraSpinner.setSelection(0);
                }

                EditText editText = this.owner.numeroCartao;
                // setFilters replaces every existing filter on the field. With AMEX the cap is 15,
                // so a 16th digit is rejected.
                InputFilter inputFilter = new InputFilter.LengthFilter(maxLength);
                editText.setFilters(new InputFilter[]{inputFilter});
                // Focus moves only at the full length: 15 digits for AMEX and 16 otherwise. A
                // 13-digit VISA number therefore never advances on its own.
                if (cardNumber.length() == maxLength) {
                    this.owner.codigoSeguranca.requestFocus();
                }
                return;
            }
            // Lengths under 13 or over 16 reset the brand to the first spinner entry.
            this.owner.bandeiraSpinner.setSelection(0);
            return;
        }

        default:
            // Position 0 counts as no brand chosen, and in that case nothing is capped and focus
            // does not move.
            if( owner.bandeiraSpinner.getSelectedItemPosition() > 0){
                String band = (String)owner.bandeiraSpinner.getSelectedItem();
                EditText codigoSeguranca = owner.codigoSeguranca;
                // The cap is reset to 3 on every edit and then widened to 4 for AMEX or DISCOVER.
                // For example, "123" completes a VISA code, but an AMEX code needs "1234".
                codigoSeguranca.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                boolean complete;
                if (!"AMEX".equalsIgnoreCase(band) && !"DISCOVER".equalsIgnoreCase(band)) {
                    complete = codigoSeguranca.getText().length() == 3;
                } else {
                    codigoSeguranca.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    complete = codigoSeguranca.getText().length() == 4;
                }
                if (complete) {
                    this.owner.documentoCartao.requestFocus();
                }
            }
            return;
    }

}

@Override
public final void beforeTextChanged(CharSequence s,int start,int count,int after){

}

@Override
public final void afterTextChanged(Editable editable){

}

/**
 * The variant becomes the type that onTextChanged switches on.
 */
public CardNumberTextWatcher(PagarTicketNEPOSActivity owner, int variant){
    super();
    this.type = variant;
    this.owner = owner;
}

}
