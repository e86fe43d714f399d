/*
 * Static-only wrapper that hands the float straight to CurrencyFormatter.format and returns its
 * text.
 */
package app.util;

import currency.CurrencyFormatter;

/** Prices in reais, e.g. "R$ 12,50" (see currency.CurrencyFormatter). */
public final class FormatadorMoeda {

	private FormatadorMoeda() {
	}

	public static String formatar(float valor) {
		return CurrencyFormatter.format(valor);
	}
}
