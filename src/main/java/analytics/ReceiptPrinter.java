/*
 * Gives the rating prompt a second name. imprimir only forwards to the inherited
 * showRatingIfNeeded and adds no state or checks of its own.
 */
package analytics;

import android.app.Activity;

import app.analytics.RatingPrompt;

/**
 * The rating prompt (app.analytics.RatingPrompt) under the name the parking screens use:
 * recordErrorTime(Context) is inherited; imprimir shows the prompt after a paid ticket's receipt.
 */
public abstract class ReceiptPrinter extends RatingPrompt {

    public static void imprimir(Activity activity) {
        showRatingIfNeeded(activity);
    }
}
