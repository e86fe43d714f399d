package br.com.ralratro.mobitsplaza;

/**
 * Subclass of m4.i_2 that only records a mode and a NavigationBaseActivity.
 */
public final class IntTaskCallback extends m4.i_2 {
    public final int mode;
    public final NavigationBaseActivity context;

    public IntTaskCallback(NavigationBaseActivity navigationBaseActivity, int mode) {
        this.mode = mode;
        this.context = navigationBaseActivity;
    }
}
