/*
 * Formats through the Brazilian locale's currency instance. Each call builds a fresh NumberFormat,
 * so no instance is shared between threads.
 */
package currency;

import java.text.NumberFormat;
import java.util.Locale;

/** Amounts in reais, e.g. "R$ 12,50". */
public final class CurrencyFormatter {

	private static final Locale BRASIL = new Locale("pt", "BR");

	private CurrencyFormatter() {
	}

	public static String format(double value) {
		return NumberFormat.getCurrencyInstance(BRASIL).format(value);
	}

	/**
	 * An alias that returns exactly what format returns.
	 */
	public static String formatar(double valor) {
		return format(valor);
	}
}
