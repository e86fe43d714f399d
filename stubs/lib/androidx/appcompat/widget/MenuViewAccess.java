// Stand-in for appcompat package-private members (ActionMenuView's menu callbacks, no public getter) that an
// R8 copy of appcompat code in the app reads.
package androidx.appcompat.widget;

import androidx.appcompat.view.menu.MenuBuilder;

public final class MenuViewAccess {

    private MenuViewAccess() {
    }

    public static MenuBuilder.Callback menuBuilderCallback(ActionMenuView view) {
        return view.mMenuBuilderCallback;
    }

    public static ActionMenuView.OnMenuItemClickListener onMenuItemClickListener(ActionMenuView view) {
        return view.mOnMenuItemClickListener;
    }
}
