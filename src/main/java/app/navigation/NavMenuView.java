/*
 * Plain holder pairing a MenuBuilder with its MenuPresenter; it has no logic and both fields stay
 * null until set.
 */
package app.navigation;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

/**
 * The navigation drawer's menu and the presenter that shows it; a click on an entry is performed
 * on the menu on behalf of the presenter.
 */
public class NavMenuView {

    public MenuBuilder menu;
    public MenuPresenter presenter;
}
