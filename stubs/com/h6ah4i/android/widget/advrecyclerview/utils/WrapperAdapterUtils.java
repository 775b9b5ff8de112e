// Stand-in for advrecyclerview's WrapperAdapterUtils.
package com.h6ah4i.android.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

public class WrapperAdapterUtils {
    /** Releases every wrapper around an adapter and returns the adapter they wrapped. */
    public static RecyclerView.Adapter releaseAll(RecyclerView.Adapter adapter) {
        // Unwraps drag-drop wrappers only; the library unwraps any wrapper adapter.
        while (adapter instanceof RecyclerViewDragDropManager.WrappedAdapter) {
            adapter = ((RecyclerViewDragDropManager.WrappedAdapter) adapter).release();
        }
        return adapter;
    }
}
