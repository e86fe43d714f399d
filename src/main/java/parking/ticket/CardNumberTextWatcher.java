/*
 * A text watcher for the card payment screen whose behaviour depends on mode, with all work done
 * in onTextChanged. Mode 0 clears the security code whenever the watched text changes. Mode 1
 * detects the card brand from the number, updates the brand label and caps the number length. Any
 * other mode caps the security code at 3 digits, or at 4 when the activity's current brand is
 * Amex.
 */
package parking.ticket;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

import storage.CartaoStorage;

public final class CardNumberTextWatcher implements TextWatcher {

	/**
	 * 0 clears the security code, 1 detects the brand from the number, and any other value limits
	 * the security code length.
	 */
	public final int mode;

	public final CardPaymentActivity activity;

	public CardNumberTextWatcher(CardPaymentActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

		switch (this.mode) {
		case 0:
			this.activity.securityCodeInput.setText("");
			break;

		case 1:
			CardPaymentActivity activityInstance = this.activity;
			String cardNumber = s.toString();
			activityInstance.getClass();
			int cardNumberLength = cardNumber.length();

			// The brand is only tested for 13 to 16 characters; for shorter or longer text, the
			// brand label is cleared.
			if (cardNumberLength >= 13 && cardNumberLength <= 16) {

				int cartaoValue = CartaoStorage.mode;
				// Starts at 16, and only an Amex match lowers it to 15, so after a 15-digit Amex
				// number the field stops accepting digits.
				int maxCardNumberLength = 16;
				String brand;

				// Checks run in order and the first match wins, so the specific prefix patterns
				// must stay ahead of the broad startsWith tests. For example, 16 digits starting
				// 4011 become Elo rather than Visa, and 16 digits starting 5067 become Elo rather
				// than Aura or Mastercard.
				if (Pattern.compile("^((((636368)|(438935)|(504175)|(451416)|(636297)|(509040)|(509042)|(509043)|(509045)|(509046)|(509047)|(509048)|(509049)|(509050)|(509051)|(509052)|(509064)|(509066)|(509067)|(509068)|(509069)|(509074))\\d{0,10})|((5067)|(4576)|(4011))\\d{0,12})$").matcher(cardNumber).find()
						&& cardNumber.length() == 16) {
					brand = "Elo";
				} else if (Pattern.compile("^(606282\\d{10}(\\d{3})?)|(3841\\d{15})$").matcher(cardNumber).find()
						&& cardNumber.length() == 16) {
					brand = "Hipercard";
				} else if (Pattern.compile("^((6011\\d{12})|(64[4-9]\\d{13})|(65\\d{14}))$").matcher(cardNumber).find()
						&& cardNumber.length() == 16) {
					brand = "Discover";
				} else if (cardNumber.startsWith("4") && (cardNumber.length() == 13 || cardNumber.length() == 16)) {
					brand = "Visa";
				} else if (cardNumber.startsWith("50") && cardNumber.length() == 16) {
					brand = "Aura";
				} else if (cardNumber.startsWith("5") && cardNumber.length() == 16) {
					brand = "Mastercard";
				} else if ((cardNumber.startsWith("34") || cardNumber.startsWith("37")) && cardNumber.length() == 15) {
					brand = "Amex";
					maxCardNumberLength = 15;
				} else if (cardNumber.startsWith("35") && cardNumber.length() == 16) {
					brand = "Jcb";
				} else if ((cardNumber.startsWith("301") || cardNumber.startsWith("305") || cardNumber.startsWith("36") || cardNumber.startsWith("38")) && (cardNumber.length() == 14 || cardNumber.length() == 16)) {
					brand = "Diners";
				} else {
					// An unmatched number leaves the label cleared through setBrandText(null), but
					// it still gets the default 16 cap.
					brand = "Indeterminada";
				}

				if (!brand.equalsIgnoreCase("Indeterminada")) {
					activityInstance.setBrandText(brand);
				} else {
					activityInstance.setBrandText(null);
				}

				CartaoStorage.setMaxLength(activityInstance.cardNumberInput, maxCardNumberLength);
			} else {

				activityInstance.setBrandText(null);

			}
			break;

		default:
			EditText codeInput = this.activity.securityCodeInput;
			String selectedBrand = this.activity.getBrand();
			// The cap is reset to 3 on every change and then raised to 4 for Amex, so switching
			// away from Amex shrinks it back.
			CartaoStorage.setMaxLength(codeInput, 3);

			if ("Amex".equalsIgnoreCase(selectedBrand)) {
				CartaoStorage.setMaxLength(codeInput, 4);
				codeInput.getText().length();
			} else {
				codeInput.getText().length();
			}
		}

	}
}
