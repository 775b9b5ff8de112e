// Stand-in for the Android Support Library FragmentPagerAdapter: one fragment per page, added to the page's container through the fragment manager.
package android.support.v4.app;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    private final FragmentManager fragmentManager;
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private final DataSetObservable observable = new DataSetObservable();
    private Fragment primaryItem;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The fragment of a page. */
    public abstract Fragment getItem(int position);

    /** The number of pages. */
    public abstract int getCount();

    /** The title of a page. */
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Puts the page's fragment into its container: added the first time, or when the page's container is a new
     * one (the pager dropped the old one), attached again later.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        // Commits once per call; the support library gathers the page changes in one transaction
        // and commits it when the pager finishes its update.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragments.get(position);
        if (fragment == null || fragment.getId() != container.getId()) {
            fragment = getItem(position);
            fragments.put(position, fragment);
            transaction.add(container.getId(), fragment);
        } else {
            transaction.attach(fragment);
        }
        if (fragment != primaryItem) {
            fragment.setUserVisibleHint(false);
        }
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    /** The shown page: its fragment is told it is visible to the user, the one shown before that it is not. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only the user visible hint changes here; the support library's adapter also switches the
        // fragments' menu visibility.
        if (object != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setUserVisibleHint(false);
            }
            primaryItem = (Fragment) object;
            primaryItem.setUserVisibleHint(true);
        }
    }

    /**
     * Takes the page's fragment out of its container; the fragment manager keeps it. The pager may drop the
     * container next, so what is pending for it is done now.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.detach((Fragment) object);
        transaction.commitAllowingStateLoss();
        fragmentManager.manager.executePendingTransactions();
    }

    /** Where a page's object now is: POSITION_UNCHANGED, or POSITION_NONE when it is gone. */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /** Tells the pager showing this adapter that the pages changed. */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
