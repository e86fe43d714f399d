/*
 * Static helpers with no state; most names forward to one of two concat methods, and the rest map
 * a code to a resource id.
 */
package util;

import android.content.Context;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * String joins used by the screens: "context + message" for the ClassCastException of a host
 * that lacks a listener, "text + separator" for message lists, and a few small lookups.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/** Appends what the host context prints as and then the message. */
	public static String concat(Context context, StringBuilder builder, String message) {
		// The caller's builder keeps the appended text, so passing the same builder again adds to
		// what it already holds. Example: an empty builder, a context printing "Host" and the
		// message " must implement X" give "Host must implement X".
		builder.append(context);
		builder.append(message);
		return builder.toString();
	}

	public static String buildMessage(Context context, StringBuilder builder, String message) {
		return concat(context, builder, message);
	}

	public static String concatenar(Context context, StringBuilder builder, String mensagem) {
		return concat(context, builder, mensagem);
	}

	public static String montarMensagem(Context context, StringBuilder builder, String mensagem) {
		return concat(context, builder, mensagem);
	}

	public static String join(Context context, StringBuilder builder, String message) {
		return concat(context, builder, message);
	}

	/** Appends both texts to the builder and returns the whole. */
	public static String concat(StringBuilder builder, String first, String second) {
		// Same growth rule: builder "a," with "b" and "," gives "a,b,".
		builder.append(first);
		builder.append(second);
		return builder.toString();
	}

	public static String join(StringBuilder builder, String first, String second) {
		return concat(builder, first, second);
	}

	public static String concat(String prefix, String value) {
		return prefix + value;
	}

	public static String concatenate(String prefix, String value) {
		return prefix + value;
	}

	/** A resource name made of a prefix and a number, e.g. "radioButton3". */
	public static String appendNumber(String prefix, int number) {
		// Joined with +, so a negative number keeps its sign, e.g. "item-1".
		return prefix + number;
	}

	/**
	 * Padding case of ButtonWithIconCustomFont for its icon mode: 2 (icons on both sides) -> 1,
	 * 3 (left icon) -> 2, 4 (right icon) -> 3, anything else -> 0.
	 */
	public static int modeOf(int iconMode) {
		switch (iconMode) {
			case 2:
				return 1;
			case 3:
				return 2;
			case 4:
				return 3;
			default:
				return 0;
		}
	}

	/**
	 * Map pin of a mall service: every service type (Servico.tipo) uses the service pin.
	 */
	public static int getIcone(String tipo) {
		return R.drawable.pin_mapa_servico;
	}

	/**
	 * Name (string resource) of a mall service type, as the server codes them (Servico.tipo);
	 * an unknown type gets the generic name.
	 */
	public static int getNome(String tipo) {
		// Matching is exact and case-sensitive, so "Caixa" gets servico_outro; a null tipo throws
		// NullPointerException from the string switch.
		switch (tipo) {
			case "fraldario":
				return R.string.servico_fraldario;
			case "achados":
				return R.string.servico_achados;
			case "caixa":
				return R.string.servico_caixa;
			case "acessibilidade":
				return R.string.servico_acessibilidade;
			case "guarda_volumes":
				return R.string.servico_guarda_volumes;
			case "carregador":
				return R.string.servico_carregador;
			case "ambulatorio":
				return R.string.servico_ambulatorio;
			case "estacionamento":
				return R.string.servico_estacionamento;
			default:
				return R.string.servico_outro;
		}
	}

	/** Map label text of a service marker (see getNome). */
	public static int nameOf(String tipo) {
		// Same id as getNome, so a marker's label always matches the service name.
		return getNome(tipo);
	}

	/** Map label background of a service marker: the plain (not highlighted) label. */
	public static int backgroundOf(String tipo) {
		return R.drawable.fundo_loja_50;
	}
}
