/*
 * Shared listener object whose behaviour depends on which callback fires and on the kind, target
 * and payload it was built with. As a search-text listener, it debounces queries typed into
 * DestaquesActivity using a Timer held in payload. As a Play Services task listener, it sends
 * SplashActivity either to a deep-link screen stack or to the Intent in payload, and then finishes
 * it. As a Picasso callback, it shows or hides the ImageView or ProgressBar in payload. Each role
 * casts target and payload to the type it expects, so a handler must only be registered for the
 * role its constructor set up.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.squareup.picasso.Callback;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;
import java.util.Timer;

public final class ActivityTaskHandler implements SearchView.OnQueryTextListener, Callback, OnCompleteListener {
    public final int kind;

    /**
     * Search-listener constructor: kind 0, target the activity, and a fresh Timer so the first
     * onQueryTextChange has something to cancel.
     */
    public ActivityTaskHandler(DestaquesActivity destaquesActivity) {
        this.kind = 0;
        this.target = destaquesActivity;
        this.payload = new Timer();
    }

    /**
     * Every change first cancels the pending timer, so only text left unchanged for 500 ms reaches
     * the scheduled task; typing a, ab, abc quickly leaves a single task, for abc. A cancelled
     * Timer cannot schedule again, which is why a new one is created for each qualifying change.
     */
    @Override
    public final boolean onQueryTextChange(String searchText) {
        ((Timer) this.payload).cancel();

        DestaquesActivity activity = (DestaquesActivity) this.target;
        activity.ultimoTermo = searchText.toString();

        // Fewer than 3 characters clears the current term, the results and the adapter, and shows
        // the search hint instead of searching; for example "ab" resets the screen while "abc"
        // schedules a search.
        if (!(activity.ultimoTermo.length() >= 3)) {
            activity.termoBusca = "";
            activity.resultados.clear();
            activity.listaResultados.setAdapter(null);
            activity.avisoPesquisa.setVisibility(View.VISIBLE);
        } else {
            this.payload = new Timer();
            ((Timer) this.payload).
                    schedule(new AbstractConfig(0, this), 500);
        }
        return true;
    }

    /**
     * General constructor for the task and image-callback roles; payload must match what those
     * callbacks cast it to: an Intent for onComplete, or an ImageView or ProgressBar depending on
     * kind.
     */
    public ActivityTaskHandler(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public final Object target;
    /**
     * Not final because the search role replaces the Timer on every qualifying change.
     */
    public Object payload;

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Submit is consumed without action; searches start from the debounce above or from
        // DestaquesKeyListener on Enter.
        return true;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        // Runs on completion whatever the outcome, since the task's result is never read; target
        // must be a SplashActivity and payload the Intent to open when there is no deep link.
        SplashActivity activity = (SplashActivity) this.target;

        int i = SplashActivity.DEFAULT_CODE;

        // Only a launch carrying both an action and a data Uri counts as a deep link; it clears
        // the first-access flag in preferences and sets linkPending, which forces the stack path
        // below.
        if (activity.getIntent().getAction() != null && activity.getIntent().getData() != null) {
            activity.linkPending = true;
            Uri dadosDoAcesso = activity.getIntent().getData();

            String parametroT = dadosDoAcesso.getQueryParameter("t");
            String parametroURL = dadosDoAcesso.getQueryParameter("url");
            String parametroModo = dadosDoAcesso.getQueryParameter("modo");

            boolean temParametroT = parametroT != null && !parametroT.isEmpty();
            boolean temParametroUrl = parametroURL != null && !parametroURL.isEmpty();

            SharedPreferences shared = activity.getSharedPreferences(activity.getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putBoolean("primeiroAcesso", false);
            editor.apply();

            //DEEP LINK DE URL
            if (temParametroUrl && !temParametroT) {
                try {
                    // Opens outside the app when modo is "browser" in any case, or when the value
                    // is not an http(s) web address; otherwise it loads the value in
                    // ExibirSiteActivity through the url extra. A url that comes together with t
                    // is handled as an object link instead.
                    if ((parametroModo != null && parametroModo.equalsIgnoreCase("browser")) || !ehUrlWeb(parametroURL)) {
                        activity.navigator.addNextIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(parametroURL)));
                    } else {
                        Intent intent = new Intent(activity.getApplicationContext(), ExibirSiteActivity.class);
                        intent.putExtra("url", parametroURL);
                        activity.navigator.addNextIntent(intent);
                    }
                } catch (Exception e) {
                    // Failures while building these intents are only logged, and control still
                    // reaches the stack start below.
                    e.printStackTrace();
                }

            } else {
                //DEEP LINK DE OBJETOS
                if (temParametroT) {
                    // A t value matching none of these cases adds nothing.
                    switch (parametroT) {
                        case "evento":
                            activity.openEventoDeepLink(dadosDoAcesso);
                            break;
                        case "cupom":
                            activity.openCupomDeepLink(dadosDoAcesso);
                            break;
                        case "filme":
                            activity.openFilmeDeepLink(dadosDoAcesso);
                            break;
                        case "promo":
                            activity.openPromocaoDeepLink(dadosDoAcesso);
                            break;
                        case "espetaculo":
                            activity.openEspetaculoDeepLink(dadosDoAcesso);
                            break;
                    }
                }
            }
        }

        // A deep-link launch starts the navigator's stack; otherwise the Intent in payload is
        // opened. Either way the splash is finished afterwards.
        if (activity.linkPending) {
            // inicia a pilha de telas montada pelo deep link
            TaskStackBuilder navigator = activity.navigator;
            // The first intent gets FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            navigator.startActivities();
        } else {
            activity.startActivity((Intent) this.payload);
        }


        activity.finish();
    }

    /**
     * True only for the http or https scheme, in any case, with a non-empty host; a mailto: value,
     * a custom scheme, or an http value lacking a host all return false.
     */
    private static boolean ehUrlWeb(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost() != null && !uri.getHost().isEmpty();
    }

    @Override
    public final void onError(Exception e) {
        // On load failure, kind 1 leaves the view untouched, kind 3 hides the ProgressBar, and any
        // other kind clears the ImageView background to transparent.
        switch (this.kind) {
            case 1: {
                break;
            }
            default: {
                ((ImageView) this.payload).setBackgroundResource(android.R.color.transparent);
                break;
            }
            case 3: {
                ((ProgressBar) this.payload).setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public final void onSuccess() {
        // On success, kind 3 hides the ProgressBar, and every other kind, including 1, reveals the
        // ImageView.
        switch (this.kind) {
            case 1: {
                ((ImageView) this.payload).setVisibility(View.VISIBLE);
                break;
            }
            default: {
                ((ImageView) this.payload).setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                ((ProgressBar) this.payload).setVisibility(View.GONE);
            }
        }
    }
}
