package app.dispatch;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** The list DispatchTask(int, CancelClickListener) is built with (kind 0), which run() scrolls. */
public class CancelClickListener extends RecyclerView {
    public CancelClickListener(Context context) {
        super(context);
    }
}
