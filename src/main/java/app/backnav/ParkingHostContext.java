/*
 * Abstract activity that fetches the FirebaseAnalytics instance in onCreate. analytics stays null
 * until then, so subclasses can log only after calling super.onCreate.
 */
package app.backnav;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The base of every screen: an AppCompat activity that owns the screen's analytics logger.
 */
public abstract class ParkingHostContext extends AppCompatActivity {

    public FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
    }
}
