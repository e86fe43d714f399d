/*
 * Counts down once, and then either hides snackbars in the activity's web view and restarts its
 * timer, or sets cardRegistering to true, depending on mode.
 */
package parking.ticket;

import android.os.CountDownTimer;

import br.com.ralratro.mbframeworkestacionamento.ExibirSiteNeposActivity;

public final class SiteNeposTimer extends CountDownTimer {
    public final ExibirSiteNeposActivity activity;
    public final int mode;

    public SiteNeposTimer(ExibirSiteNeposActivity activity, int i) {
        // mode 1 = 5s
        // any other mode = 50ms
        super(i != 1 ? 50 : 5000, i != 1 ? 50 : 5000);

        this.mode = i;
        this.activity = activity;
    }

    // Mode 0 hides the MUI snackbars and restarts the activity's timer; other modes set the flag
    @Override
    public final void onFinish() {
        ExibirSiteNeposActivity query = activity;
        int i = mode;

        switch (i) {
            case 0:
                query.webView.evaluateJavascript("javascript:for (let element of document.getElementsByClassName('MuiSnackbar-root')){ element.setAttribute('style', 'display:none'); }", null);

                int defaultMode = ExibirSiteNeposActivity.DEFAULT_MODE;

                CountDownTimer timer = query.timeoutTimer;
                if (timer == null) {
                    // The replacement timer uses mode 0, so each finish schedules the next and the
                    // snackbar hide repeats about every 50 ms.
                    query.timeoutTimer = new SiteNeposTimer(query, 0);

                } else {
                    // Cancelling first makes a timer that is still counting restart from the full
                    // time instead of running twice.
                    timer.cancel();

                }

                query.timeoutTimer.start();
                break;

            default:
                query.cardRegistering = true;
        }

    }

    @Override
    public final void onTick(long j) {
    }
}
