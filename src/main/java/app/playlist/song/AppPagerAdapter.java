package app.playlist.song;

import android.support.v4.app.g_2;
import android.support.v4.app.l;
import android.support.v4.app.p;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Fragment pager adapter that remembers the fragment of each page while the page is in the pager,
 * so getFragment gives the live page fragment, or null for a page not instantiated.
 */
public abstract class AppPagerAdapter extends p {

    private final SparseArray<g_2> liveFragments = new SparseArray<>();

    public AppPagerAdapter(l fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        Object fragment = super.a(container, position);
        liveFragments.put(position, (g_2) fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        liveFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public g_2 getFragment(int position) {
        return liveFragments.get(position);
    }
}
