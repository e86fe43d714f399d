/*
 * Forwards parking analytics to the analytics package. logEvent and trackEvent both send the event
 * through analytics.AnalyticsHelper.logEvent, and trackScreenView records a screen through
 * AnalyticsTracker. buildEvent passes its seven arguments, in the same order, to
 * analytics.AnalyticsHelper.createEvent.
 */
package tracking;

import android.content.Context;

import app.backnav.GeofenceHelper;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * The parking events as the Pix dialogs and the receipt screens call them. Unlike
 * analytics.AnalyticsHelper.buildEvent, whose first argument is the category, buildEvent here
 * takes the item type of a yes/no choice.
 */
public final class AnalyticsHelper {

	private AnalyticsHelper() {
	}

	public static void logEvent(Context context, GeofenceHelper event) {
		analytics.AnalyticsHelper.logEvent(context, event);
	}

	public static void trackEvent(Context context, GeofenceHelper event) {
		analytics.AnalyticsHelper.logEvent(context, event);
	}

	public static void trackScreenView(Context context, String screenName) {
		analytics.AnalyticsTracker.trackScreen(context, screenName);
	}

	public static GeofenceHelper buildEvent(int itemType, Context context, String ticket, String paymentId,
			String couponId, String plate, boolean chosen) {
		return analytics.AnalyticsHelper.createEvent(itemType, context, ticket, paymentId, couponId, plate, chosen);
	}
}
