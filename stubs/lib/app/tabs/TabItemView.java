// Stand-in for material's TabLayout.TabView as the app's R8 copy of TabIndicatorInterpolator reads it (TabView's
// content size getters are package-private).
package app.tabs;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class TabItemView extends LinearLayout {

    protected TabItemView(Context context) {
        super(context);
    }

    public abstract int getContentWidth();

    public abstract int getContentHeight();
}
