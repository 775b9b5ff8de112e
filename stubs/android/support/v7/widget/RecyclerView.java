// Stand-in for the Android Support Library RecyclerView: creates and binds a holder per item and lays them out through its layout manager.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class RecyclerView extends FrameLayout {
    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator;
    private final RecycledViewPool viewPool = new RecycledViewPool();
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener activeTouchListener;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            for (int i = positionStart; i < positionStart + itemCount && i < holders.size(); i++) {
                if (adapter.getItemViewType(i) != holders.get(i).viewType) {
                    populate();
                    return;
                }
                bind(holders.get(i), i);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            populate();
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        removeAllViews();
        layoutManager = layout;
        if (layout != null) {
            // A layout manager already attached to another list is simply taken over here, while
            // the library's RecyclerView throws IllegalArgumentException for it.
            layout.recyclerView = this;
            addView(layout.createScroller(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        populate();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(observer);
        }
        // Holders made by the old adapter are not given to the new one.
        holders.clear();
        viewPool.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(observer);
        }
        populate();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setItemAnimator(ItemAnimator animator) {
        // The animator is only stored and never run, so changes appear at once, while the
        // library's RecyclerView animates adds, removes and moves through it.
        itemAnimator = animator;
    }

    public RecycledViewPool getRecycledViewPool() {
        return viewPool;
    }

    /** Stops a running scroll. */
    public void stopScroll() {
        if (layoutManager != null) {
            layoutManager.stopScroll();
        }
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    /** The row (a holder's item view) that holds view, or null. */
    public View findContainingItemView(View view) {
        for (View v = view; v != null && v != this; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            for (ViewHolder holder : holders) {
                if (holder.itemView == v) {
                    return v;
                }
            }
        }
        return null;
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.remove(listener);
        if (activeTouchListener == listener) {
            activeTouchListener = null;
        }
    }

    // A position keeps its holder while its view type stays the same; the other holders go to the
    // pool, and the positions left take one of their view type from it (or a new one).
    private void populate() {
        int count = adapter == null || layoutManager == null ? 0 : adapter.getItemCount();
        ArrayList<ViewHolder> kept = new ArrayList<>();
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            holder.position = NO_POSITION;
            if (i < count && adapter.getItemViewType(i) == holder.viewType) {
                kept.add(holder);
            } else {
                kept.add(null);
                viewPool.putRecycledView(holder);
            }
        }
        holders.clear();
        if (layoutManager == null) {
            return;
        }
        layoutManager.removeAllItems();
        // Every item gets a holder, a view and a bind right here, while the library's RecyclerView
        // creates and binds views only for the items being shown.
        for (int i = 0; i < count; i++) {
            int viewType = adapter.getItemViewType(i);
            ViewHolder holder = i < kept.size() && kept.get(i) != null ? kept.get(i) : viewPool.getRecycledView(viewType);
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, viewType);
                holder.viewType = viewType;
            }
            holders.add(holder);
            bind(holder, i);
            if (holder.itemView.getParent() != null) {
                ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
            }
            layoutManager.addItem(holder.itemView, i);
        }
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder holder, int position) {
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutManager != null) {
            layoutManager.applyPendingScroll(holders);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activeTouchListener = null;
        }
        for (OnItemTouchListener listener : new ArrayList<>(touchListeners)) {
            if (listener.onInterceptTouchEvent(this, event)) {
                activeTouchListener = listener;
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (activeTouchListener == null) {
            return super.onTouchEvent(event);
        }
        activeTouchListener.onTouchEvent(this, event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activeTouchListener = null;
        }
        return true;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<AdapterDataObserver> observers = new ArrayList<>();
        private boolean hasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_POSITION;
        }

        public void setHasStableIds(boolean hasStableIds) {
            // The flag is stored without any check, while the library throws IllegalStateException
            // when it changes while observers are registered.
            this.hasStableIds = hasStableIds;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // Duplicates and null are accepted here, while the library throws when an observer is
            // null or is already registered.
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onItemRangeChanged(position, 1);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onItemRangeRemoved(position, 1);
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return viewType;
        }
    }

    /** Places the item views: it builds the scrolling container the items are added to. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        abstract View createScroller(Context context);

        abstract void removeAllItems();

        abstract void addItem(View itemView, int position);

        abstract void applyPendingScroll(ArrayList<ViewHolder> holders);

        abstract void stopScroll();
    }

    public abstract static class ItemAnimator {
    }

    /** Holders put aside by view type, taken again before new ones are created. */
    public static class RecycledViewPool {
        private final SparseArray<ArrayList<ViewHolder>> scrap = new SparseArray<>();

        /** Drops every holder kept. */
        public void clear() {
            scrap.clear();
        }

        ViewHolder getRecycledView(int viewType) {
            ArrayList<ViewHolder> list = scrap.get(viewType);
            return list == null || list.isEmpty() ? null : list.remove(list.size() - 1);
        }

        void putRecycledView(ViewHolder holder) {
            ArrayList<ViewHolder> list = scrap.get(holder.viewType);
            if (list == null) {
                list = new ArrayList<>();
                scrap.put(holder.viewType, list);
            }
            list.add(holder);
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent event);
    }
}
