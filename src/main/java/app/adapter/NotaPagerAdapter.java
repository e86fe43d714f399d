/*
 * Pages through a list of Nota objects, one NotaFragment per page, and manages the fragments
 * itself through one FragmentManager. instantiateItem and destroyItem only queue attach, add and
 * detach steps on a shared pending transaction. finishUpdate commits that transaction at the end
 * of each paging pass. Pages that leave are detached rather than removed, so their fragment stays
 * in the manager under a tag built from the container id and position, and it is reattached when
 * that page returns. setPrimaryItem tracks the shown fragment and moves menu visibility and the
 * user-visible hint to it.
 */
package app.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import br.com.ralratro.mobitsplaza.NotaFragment;

import app.model.Nota;

import java.util.ArrayList;
import java.util.List;

public final class NotaPagerAdapter extends PagerAdapter {

    /**
     * The fragment last made primary. It is null until setPrimaryItem runs, and it goes back to
     * null when destroyItem detaches it.
     */
    public Fragment currentFragment;
    public final FragmentManager fragmentManager;
    public final List notas;
    /**
     * True while a commit is running, so a nested finishUpdate during that commit does not commit
     * the same transaction again.
     */
    public boolean updating;
    /**
     * A single pending transaction collects the changes of one paging pass until finishUpdate passes it on
     * and clears it.
     */
    public FragmentTransaction currentTransaction = null;

    public NotaPagerAdapter(FragmentManager fm, ArrayList notas) {
        this.currentFragment = null;
        this.fragmentManager = fm;
        this.notas = notas;
    }

    @Override
    public final void destroyItem(ViewGroup container, int i, Object obj) {
        Fragment fragment = (Fragment) obj;
        // The pending transaction is opened lazily by whichever of destroyItem or instantiateItem
        // runs first in a pass.
        if (this.currentTransaction == null) {
            FragmentManager manager = this.fragmentManager;
            this.currentTransaction = manager.beginTransaction();
        }
        this.currentTransaction.detach(fragment);
        if (fragment.equals(this.currentFragment)) {
            this.currentFragment = null;
        }
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        FragmentTransaction transaction = this.currentTransaction;
        if (transaction != null) {
            // A call made while a commit is already under way skips committing, but it still
            // clears the pending transaction below.
            if (!updating) {
                try {
                    this.updating = true;
                    // Throws IllegalStateException when the transaction is being added to the back stack.
                    transaction.commitNowAllowingStateLoss();
                } finally {
                    this.updating = false;
                }
            }
            this.currentTransaction = null;
        }
    }

    @Override
    public final int getCount() {
        return this.notas.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        Fragment notaFragment;
        if (this.currentTransaction == null) {
            FragmentManager manager = this.fragmentManager;
            this.currentTransaction = manager.beginTransaction();
        }
        // For container id 7 and position 2 the tag is android:switcher:7:2. The same string is
        // built again below when adding, so the lookup and the add must stay in step.
        StringBuilder stringBuilder = new StringBuilder("android:switcher:");
        stringBuilder.append(viewGroup.getId());
        stringBuilder.append(":");
        stringBuilder.append((long) position);
        notaFragment = this.fragmentManager.findFragmentByTag(stringBuilder.toString());
        if (notaFragment != null) {
            FragmentTransaction transaction = this.currentTransaction;
            transaction.attach(notaFragment);
        } else {
            notaFragment = NotaFragment.newInstance((Nota) this.notas.get(position));
            FragmentTransaction transaction = this.currentTransaction;
            int id = viewGroup.getId();
            StringBuilder stringBuilder2 = new StringBuilder("android:switcher:");
            stringBuilder2.append(viewGroup.getId());
            stringBuilder2.append(":");
            stringBuilder2.append((long) position);
            transaction.add(id, notaFragment, stringBuilder2.toString());
        }
        // New and reattached pages start hidden from the menu and from the user; in this adapter
        // only setPrimaryItem turns both on for the shown page.
        if (notaFragment != this.currentFragment) {
            notaFragment.setMenuVisibility(false);
            notaFragment.setUserVisibleHint(false);
        }
        return notaFragment;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * No saved state is restored, and saveState() saves none.
     */
    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment objectFragment = (Fragment) object;
        if (objectFragment != this.currentFragment) {
            if (this.currentFragment != null) {
                this.currentFragment.setMenuVisibility(false);
                this.currentFragment.setUserVisibleHint(false);
            }
            objectFragment.setMenuVisibility(true);
            objectFragment.setUserVisibleHint(true);
            this.currentFragment = objectFragment;
        }
    }

    @Override
    public final void startUpdate(ViewGroup viewGroup) {
        // -1 is View.NO_ID. An id is required because it is part of every fragment tag.
        if (viewGroup.getId() == -1) {
            StringBuilder stringBuilder = new StringBuilder("ViewPager with adapter ");
            stringBuilder.append(this);
            stringBuilder.append(" requires a view id");
            throw new IllegalStateException(stringBuilder.toString());
        }
    }
}
