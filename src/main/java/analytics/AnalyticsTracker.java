/*
 * Sends screen views to Firebase Analytics as screen_view events, and offers many names for the
 * same two calls. Methods with a screen name reach trackScreen; methods with only a Context reach
 * track, which does nothing.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Screen views sent to Firebase Analytics. The one-argument calls are the old Google Analytics
 * hits: their category, action and label were already dropped at the call sites, so nothing is
 * left to send for them.
 */
public final class AnalyticsTracker {

	private AnalyticsTracker() {
	}

	/** Firebase rejects parameter values longer than 100 characters. */
	public static String normalize(String text) {
		if (text == null) {
			return null;
		}
		// Keeps the first 100 characters, so a 130-character name keeps characters 0 to 99. Null
		// passes through unchanged.
		return text.length() > 100 ? text.substring(0, 100) : text;
	}

	public static void trackScreen(Context context, String screenName) {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, normalize(screenName));
		// The screen class is added only for an Activity; with an application or service context,
		// the event carries just the name.
		if (context instanceof Activity) {
			// Uses the simple name of the runtime class, so a flavour subclass reports its own
			// name, not the base screen's.
			bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, context.getClass().getSimpleName());
		}
		FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
	}

	public static void registrarTela(Context context, String nomeTela) {
		trackScreen(context, nomeTela);
	}

	public static void sendScreen(Context context, String screenName) {
		trackScreen(context, screenName);
	}

	public static void logScreen(Context context, String screenName) {
		trackScreen(context, screenName);
	}

	public static void setScreenName(Context context, String screenName) {
		trackScreen(context, screenName);
	}

	/** Old Google Analytics hit without payload: nothing to send. */
	public static void track(Context context) {
	}

	/**
	 * This overload sends nothing; only trackScreen(Context, String) logs a screen.
	 */
	public static void trackScreen(Context context) {
		track(context);
	}

	public static void trackScreenView(Context context) {
		track(context);
	}

	public static void trackEvent(Context context) {
		track(context);
	}

	public static void trackRefresh(Context context) {
		track(context);
	}

	public static void dispatch(Context context) {
		track(context);
	}

	public static void registrarTela(Context context) {
		track(context);
	}

	public static void registrarEvento(Context context) {
		track(context);
	}

	public static void rastrear(Context context) {
		track(context);
	}
}
