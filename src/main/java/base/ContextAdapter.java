/*
 * Abstract BaseAdapter that stores one Context for subclasses; the selection helpers only flip a
 * row's selected state, leaving which row is current to the caller.
 */
package base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * A list adapter that keeps the context its rows are built with.
 */
public abstract class ContextAdapter extends BaseAdapter {

    public final Context context;

    public ContextAdapter(Context context) {
        this.context = context;
    }

    /** Marks a row as the selected one. */
    public void selecionar(View linha) {
        linha.setSelected(true);
    }

    public void desselecionar(View linha) {
        linha.setSelected(false);
    }
}
