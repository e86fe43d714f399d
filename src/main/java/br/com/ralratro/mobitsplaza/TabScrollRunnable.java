/*
 * Always casts target to NotaActivity, whatever the kind, so it must only be posted with one.
 */
package br.com.ralratro.mobitsplaza;

/**
 * Posted once the tabs are laid out. Kind 4: NotaActivity's tab strip is scrolled to the page the
 * screen opened on, which setupWithViewPager alone leaves out of view for far pages.
 */
public final class TabScrollRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TabScrollRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        NotaActivity activity = (NotaActivity) this.target;
        // Offset 0 puts the indicator exactly on posicao, and true also moves the selected-text
        // state to that tab.
        activity.tabLayout.setScrollPosition(activity.posicao, 0f, true);
    }
}
