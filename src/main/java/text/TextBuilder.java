/*
 * Every factory forwards to create, which returns a new builder holding the text; a null start
 * throws NullPointerException from the StringBuilder constructor.
 */
package text;

/**
 * Starts a StringBuilder with the given text. The callers append to it and read it with
 * toString().
 */
public final class TextBuilder {

	private TextBuilder() {
	}

	public static StringBuilder create(String start) {
		return new StringBuilder(start);
	}

	public static StringBuilder from(String start) {
		return create(start);
	}

	public static StringBuilder of(String start) {
		return create(start);
	}

	public static StringBuilder criar(String inicio) {
		return create(inicio);
	}

	public static StringBuilder newBuilder(String start) {
		return create(start);
	}

	public static StringBuilder start(String start) {
		return create(start);
	}
}
