/*
 * Base activity that, once the parent's onCreate runs, stores the FirebaseAnalytics instance in a
 * public field; it stays null before that.
 */
package app.dialogs;

import android.os.Bundle;

import app.backnav.ParkingHostContext;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class BaseAnalyticsActivity extends ParkingHostContext {
    public FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.analytics = FirebaseAnalytics.getInstance(this);
    }
}
