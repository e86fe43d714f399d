/*
 * Both methods pass the loyalty screen name unchanged to AnalyticsTracker.trackScreen; they differ
 * only in name.
 */
package analytics;

import android.content.Context;

/** Screen views of the loyalty screens (see AnalyticsTracker). */
public final class TrackingHelper {

	private TrackingHelper() {
	}

	public static void registrarTela(Context context, String nomeTela) {
		AnalyticsTracker.trackScreen(context, nomeTela);
	}

	public static void rastrearTela(Context context, String nomeTela) {
		AnalyticsTracker.trackScreen(context, nomeTela);
	}
}
