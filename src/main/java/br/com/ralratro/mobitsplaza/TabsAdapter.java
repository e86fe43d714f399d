/*
 * Serves pages from a list filled in advance instead of building them on demand, so the page count
 * is simply that list's size.
 */
package br.com.ralratro.mobitsplaza;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * Pages of the loyalty program screen: one fragment per tab, in tab order.
 */
public class TabsAdapter extends FragmentStateAdapter {

    public final ArrayList<Fragment> fragments;

    public TabsAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, ArrayList<Fragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The same Fragment object from the list comes back for a given position; position must
        // stay below fragments.size().
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
