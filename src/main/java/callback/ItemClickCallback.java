/*
 * Handles the completion of the token request. A failed task is ignored. A successful token is
 * saved, registered together with the splash screen's entities and session UUID, and then
 * geofences are registered for that screen. kind is stored but not read.
 */
package callback;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.backnav.GeofenceHelper;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.SplashActivity;
import push.TextBuilder;
import session.SessionManager;

/**
 * Kind 16: receives the push token fetched at the splash screen, stores it and registers it as
 * the splash does with a stored token.
 */
public final class ItemClickCallback implements OnCompleteListener<String> {
    public final int kind;
    public final Object target;

    public ItemClickCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onComplete(@NonNull Task<String> task) {
        // A failed token request leaves the stored token and the registrations unchanged.
        if (!task.isSuccessful()) {
            return;
        }
        // target must be a SplashActivity, or this cast throws ClassCastException.
        SplashActivity activity = (SplashActivity) this.target;
        String token = task.getResult();
        RalratroPlazaApplication.saveGcmToken(token);
        TextBuilder.registrarToken(token, activity.loadEntidades(), SessionManager.getUuid(activity));
        // Geofences are registered only after the token has been saved and sent.
        new GeofenceHelper(29).registerGeofences(activity);
    }
}
