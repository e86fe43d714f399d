/*
 * Handles the result of looking up a pending dynamic link on the splash screen. With a non-null
 * result it flags the activity as having a pending link, records primeiroAcesso as false in shared
 * preferences, and routes the link to one of five opener methods by its t parameter. A failure or
 * a null result changes nothing.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public final class SplashDeepLinkCallback implements OnSuccessListener<PendingDynamicLinkData>, OnFailureListener {
    public final SplashActivity activity;

    public SplashDeepLinkCallback(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Failures are dropped without setting linkPending, so a failed lookup leaves the activity as
     * it was.
     */
    @Override
    public void onFailure(Exception exception) {
    }

    @Override
    public void onSuccess(PendingDynamicLinkData deepLinkDataApiResult) {
        // A null result leaves both linkPending and the stored preference untouched.
        if (deepLinkDataApiResult != null) {
            activity.linkPending = true;
            SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // primeiroAcesso is written false before routing, even when t is missing or unknown.
            editor.putBoolean("primeiroAcesso", false);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();

            // A link without a url gives a null uri, which is treated like a missing parameter.
            Uri uri = deepLinkDataApiResult.getLink();
            // The "t" query parameter selects which screen the link opens.
            String tipoDeepLink = uri != null ? uri.getQueryParameter("t") : null;
            if (tipoDeepLink != null && !tipoDeepLink.isEmpty()) {
                // A value that matches no case opens nothing, yet linkPending has already been set
                // to true.
                switch (tipoDeepLink) {
                    case "promo":
                        activity.openPromocaoDeepLink(uri);
                        break;
                    case "filme":
                        activity.openFilmeDeepLink(uri);
                        break;
                    case "espetaculo":
                        activity.openEspetaculoDeepLink(uri);
                        break;
                    case "cupom":
                        activity.openCupomDeepLink(uri);
                        break;
                    case "evento":
                        activity.openEventoDeepLink(uri);
                        break;
                }
            }
        }
    }
}
