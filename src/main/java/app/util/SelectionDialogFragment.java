/*
 * DialogFragment that keeps the last SelectionOptions given to applyOptions and builds a bare
 * FrameLayout as its content; close ends in DialogFragment.dismiss.
 */
package app.util;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog that lets the user pick among options. Its content view is rebuilt on demand and the
 * options (when any) applied to it again; close() dismisses it.
 */
public class SelectionDialogFragment extends DialogFragment {

    public SelectionOptions options;

    /** A fresh, empty content view; `attach` is whether it goes straight into a parent. */
    public View createContentView(boolean attach) {
        // requireContext throws IllegalStateException when the fragment is not attached, so call
        // this only while it is.
        return new FrameLayout(requireContext());
    }

    public void applyOptions(SelectionOptions options) {
        this.options = options;
    }

    public void close() {
        dismiss();
    }
}
