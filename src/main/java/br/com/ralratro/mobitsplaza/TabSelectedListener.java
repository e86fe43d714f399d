/*
 * Keeps the pager in step with taps on the tab strip; unselect and reselect events change nothing.
 */
package br.com.ralratro.mobitsplaza;

import com.google.android.material.tabs.TabLayout;

/**
 * Shows the page of the tab the user picked on the loyalty program screen.
 */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final ProgramaDeFidelidadeActivity activity;
    public final TabsAdapter adapter;

    public TabSelectedListener(ProgramaDeFidelidadeActivity activity, TabsAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs and pager pages must share one order, as TabsAdapter keeps them, for a tap to show
        // its own page.
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
