/*
 * Joins with +, so a null text appears as "null".
 */
package text;

/** Joins two texts. */
public final class Concat {

	private Concat() {
	}

	public static String join(String first, String second) {
		return first + second;
	}
}
