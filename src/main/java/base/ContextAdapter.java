package base;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * A list adapter that keeps the context its rows are built with.
 */
public abstract class ContextAdapter extends BaseAdapter {

    public final Context context;

    public ContextAdapter(Context context) {
        this.context = context;
    }
}
