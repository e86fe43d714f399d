/*
 * Click handler for the menu activity that calls openAccountScreen, whatever kind it was built
 * with.
 */
package app.listeners;

import android.view.View;

import br.com.ralratro.mobitsplaza.argo.MenuActivity;

public final class MenuClickListener implements View.OnClickListener {
    // Both kinds currently run the same action.
    public final int kind;
    public final MenuActivity activity;

    public MenuClickListener(MenuActivity menuActivity, int i) {
        this.kind = i;
        this.activity = menuActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The default branch covers every other value, so all kinds, not only 0 and 1, reach
        // openAccountScreen.
        switch (this.kind) {
            case 0:
                br.com.ralratro.mobitsplaza.MenuActivity menuActivity = this.activity;
                int i = MenuActivity.DEFAULT_MODE;
                menuActivity.openAccountScreen();
                return;
            default:
                br.com.ralratro.mobitsplaza.MenuActivity menuActivity2 = this.activity;
                menuActivity2.openAccountScreen();
                return;
        }
    }
}
