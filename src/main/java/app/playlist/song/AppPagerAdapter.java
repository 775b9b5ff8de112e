/*
 * Keeps a map from page position to the fragment the pager made for it. instantiateItem fills it
 * and destroyItem clears it, so other code can reach a page's fragment by position without
 * searching the fragment manager.
 */
package app.playlist.song;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Fragment pager adapter that remembers the fragment of each page while the page is in the pager,
 * so getFragment gives the live page fragment, or null for a page not instantiated.
 */
public abstract class AppPagerAdapter extends FragmentPagerAdapter {

    private final SparseArray<Fragment> liveFragments = new SparseArray<>();

    public AppPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // The base class may reuse a fragment it already made; whichever it returns replaces any
        // older entry for this position.
        liveFragments.put(position, (Fragment) fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        liveFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        return liveFragments.get(position);
    }
}
