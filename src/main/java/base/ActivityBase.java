/*
 * Extends ParkingHostContext and adds only toolbar handling; up navigation is routed to
 * onBackPressed, so the up button and the back key leave the screen the same way.
 */
package base;

import androidx.appcompat.widget.Toolbar;

import app.backnav.ParkingHostContext;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Base screen of the receipt reader (MBLeitorNF). The layout's toolbar becomes the action bar, with
 * the up button, the first time a title is set.
 */
public abstract class ActivityBase extends ParkingHostContext {

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * null leaves the toolbar without a title.
     */
    public void definirTitulo(String titulo) {
        // Runs only while no action bar exists, so the toolbar is installed once and later calls
        // just change the title.
        if (getSupportActionBar() == null) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(titulo);
    }
}
