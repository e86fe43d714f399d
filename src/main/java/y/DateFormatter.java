/*
 * Converts days between the screen's "dd/MM/yyyy" text and the server's "yyyy-MM-dd" text. Parsing
 * typed text gives a Date, or null when the text is not a real day. Server days are parsed, then
 * formatted into any pattern.
 */
package y;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Birth dates typed as "dd/MM/yyyy" and the event days of the home lists. The server keeps days
 * as "yyyy-MM-dd".
 */
public final class DateFormatter {

	private static final String FORMATO_TELA = "dd/MM/yyyy";
	private static final String FORMATO_SERVIDOR = "yyyy-MM-dd";

	private DateFormatter() {
	}

	/** The typed date, or null when it is not a real "dd/MM/yyyy" date. */
	public static Date parse(String texto) {
		SimpleDateFormat formato = new SimpleDateFormat(FORMATO_TELA, Locale.getDefault());
		// With lenient parsing off, a day such as "31/02/1990" fails and the method returns null
		// instead of rolling over into March.
		formato.setLenient(false);
		try {
			return formato.parse(texto);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Same result as parse.
	 */
	public static Date parseDate(String texto) {
		return parse(texto);
	}

	/** A server day shown as "dd/MM/yyyy". */
	public static String toDisplayDate(String dataServidor) throws ParseException {
		return format(dataServidor, FORMATO_TELA);
	}

	/** A server day shown with the given pattern. */
	public static String format(String dataServidor, String formato) throws ParseException {
		// The server pattern is read with Locale.US, so its digits parse the same whatever the
		// device language; a text not in that pattern throws ParseException.
		Date data = new SimpleDateFormat(FORMATO_SERVIDOR, Locale.US).parse(dataServidor);
		return new SimpleDateFormat(formato, Locale.getDefault()).format(data);
	}
}
