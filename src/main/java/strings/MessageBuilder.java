/*
 * Passes context, builder and message unchanged to StringUtils.concat and returns its result.
 */
package strings;

import android.content.Context;

import util.StringUtils;

/** "context + message", see util.StringUtils. */
public final class MessageBuilder {

	private MessageBuilder() {
	}

	public static String appendContextName(Context context, StringBuilder builder, String message) {
		return StringUtils.concat(context, builder, message);
	}
}
