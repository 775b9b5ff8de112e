// Stand-in for the drag-to-reorder list library's WrapperAdapterUtils (obfuscated name).
package c.b.a.a.a.e;

import android.support.v7.widget.RecyclerView;

import c.b.a.a.a.c.m;

public class c_2 {
    /** Releases every wrapper around an adapter and returns the adapter they wrapped. */
    public static RecyclerView.Adapter a(RecyclerView.Adapter adapter) {
        while (adapter instanceof m.WrappedAdapter) {
            adapter = ((m.WrappedAdapter) adapter).release();
        }
        return adapter;
    }
}
