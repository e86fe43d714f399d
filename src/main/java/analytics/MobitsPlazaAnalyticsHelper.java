/*
 * Forwards store-list screen names to AnalyticsTracker.trackScreen, which logs them as Firebase
 * screen_view events trimmed to 100 characters.
 */
package analytics;

import android.content.Context;

/** Screen views of the store lists (see AnalyticsTracker). */
public final class MobitsPlazaAnalyticsHelper {

	private MobitsPlazaAnalyticsHelper() {
	}

	public static void registrarTela(Context context, String nomeTela) {
		AnalyticsTracker.trackScreen(context, nomeTela);
	}
}
