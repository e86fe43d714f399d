/*
 * A GridView that, while expanded, measures every row and writes the resulting height into its own
 * layout params, so the parent lays it out at full height. Until setExpanded(true) is called it
 * measures as a plain GridView.
 */
package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Grid that, once expanded, takes the height of all its rows so it can sit inside a scrolling
 * screen.
 */
public class ExpandableHeightGridView extends GridView {

    /**
     * Starts false. setExpanded requests no layout, so a change only takes effect at the next
     * measure pass.
     */
    private boolean expanded = false;

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In AT_MOST mode the grid may take up to the huge bound, so it reports the height of all
        // rows.
        if (expanded) {
            // The largest size a MeasureSpec can carry: every row is measured.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            // Stores the measured full height, so later layouts use that fixed height.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
