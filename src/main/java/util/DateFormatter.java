/*
 * Static helpers with no state: converting server date text to Date and to display text, hashing a
 * text and opening an RSA-signed digest with a bundled public key, and forwarding screen views to
 * AnalyticsTracker. The parsers fix Locale.US so the server's digits read the same on every
 * device, while display formatting uses the device's locale. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.util.Base64InputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;

import analytics.AnalyticsTracker;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

/**
 * Dates between the server's text and the screens, plus the signature check of the receipt
 * reader's answers and the screen views of the promotion screens.
 */
public final class DateFormatter {

	/** Server dates of events and promotions. */
	private static final String FORMATO_DIA = "yyyy-MM-dd";
	/** Server date-times (accepted terms, coupons). */
	private static final String FORMATO_DATA_HORA = "yyyy-MM-dd'T'HH:mm:ss";

	private DateFormatter() {
	}

	public static String format(Date date, String pattern) {
		// Default locale: month and day names come out in the device's language.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** A server day ("yyyy-MM-dd") shown with the given pattern. */
	public static String format(String serverDate, String pattern) throws ParseException {
		// Only the leading day part is read: SimpleDateFormat.parse(String) ignores extra text
		// after a match, and text that doesn't start with a day throws ParseException.
		Date date = new SimpleDateFormat(FORMATO_DIA, Locale.US).parse(serverDate);
		return format(date, pattern);
	}

	public static String formatar(String dataServidor, String formato) throws ParseException {
		return format(dataServidor, formato);
	}

	public static String reformatDate(String serverDate, String pattern) throws ParseException {
		return format(serverDate, pattern);
	}

	/** The date in the device's short date format. */
	public static String formatDate(Context context, Date date) {
		// Follows the device's locale and date settings.
		return android.text.format.DateFormat.getDateFormat(context).format(date);
	}

	/** A server date-time ("yyyy-MM-dd'T'HH:mm:ss"). */
	public static Date parse(String serverDateTime) throws ParseException {
		return new SimpleDateFormat(FORMATO_DATA_HORA, Locale.US).parse(serverDateTime);
	}

	// ---- signature of the receipt reader's answers ----

	/** SHA-256 of the text (UTF-8), in lower-case hex. */
	public static String digest(String content) throws NoSuchAlgorithmException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Masking makes the byte non-negative, so %02x always gives two digits: -1 becomes
			// "ff" and 10 becomes "0a"; the 32-byte hash gives 64 characters.
			hex.append(String.format(Locale.US, "%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * Opens the Base64 signature with the public key named by keyId and returns the digest the
	 * server signed. The keys are the string resources "mbl_chave_publica_<keyId>" (X.509, Base64).
	 */
	public static String decryptSignature(String signature, String keyId) throws GeneralSecurityException, IOException {
		Context context = RalratroPlazaApplication.appContext;
		Resources resources = context.getResources();
		// getIdentifier returns 0 for an unknown name, and a null keyId is set to 0 directly, so
		// both end in InvalidKeyException.
		int keyRes = keyId == null ? 0 : resources.getIdentifier("mbl_chave_publica_" + keyId, "string", context.getPackageName());
		if (keyRes == 0) {
			throw new InvalidKeyException(keyId);
		}
		byte[] keyBytes = Base64.decode(resources.getString(keyRes), Base64.DEFAULT);
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));

		// Decrypting with the public key recovers what was encrypted with the matching private
		// key; a wrong key or corrupted bytes fail in doFinal with a GeneralSecurityException.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		// The recovered bytes are read as UTF-8 text, the form digest() returns, so the two can be
		// compared.
		return new String(cipher.doFinal(decodeBase64(signature)), StandardCharsets.UTF_8);
	}

	/** Reads the Base64 text through a stream, so malformed input ends in Base64DataException. */
	private static byte[] decodeBase64(String text) throws IOException {
		Base64InputStream in = new Base64InputStream(
				new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)), Base64.DEFAULT);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int read;
		// Copies in 512-byte chunks until the stream reports -1.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toByteArray();
	}

	// ---- screen views of the promotion screens ----

	public static void trackScreen(Context context, String screenName) {
		AnalyticsTracker.trackScreen(context, screenName);
	}

	public static void registrarTela(Context context, String nomeTela) {
		AnalyticsTracker.trackScreen(context, nomeTela);
	}

	public static void logScreenView(Context context, String screenName) {
		AnalyticsTracker.trackScreen(context, screenName);
	}
}
