/*
 * Runs after a layout pass of the fidelity data fragment, when the notice view has a real height.
 * It plays a 600 ms vertical slide on the notice and data panels, then unregisters itself.
 */
package br.com.ralratro.mobitsplaza;

import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;

public final class AvisoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MeusDadosFidelidadeFragment fragment;

    public AvisoLayoutListener(MeusDadosFidelidadeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Slides the notice and the data panel down from above the notice's height, once.
        int altura = fragment.layoutAviso.getHeight();
        // Starting at minus the height puts the views one notice-height above their final place;
        // for a 120 px notice they move from y = -120 to 0.
        TranslateAnimation animacao = new TranslateAnimation(0, 0, -altura, 0);
        animacao.setDuration(600L);
        fragment.layoutAviso.startAnimation(animacao);
        fragment.layoutDados.startAnimation(animacao);
        // Without this removal the slide would start again on every later layout pass.
        fragment.layoutAviso.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
