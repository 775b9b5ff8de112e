// Stand-in for advrecyclerview's RecyclerViewDragDropManager: a row touched on its drag handle and moved follows the finger, and is dropped through the adapter's move method.
package com.h6ah4i.android.widget.advrecyclerview.draggable;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

@SuppressWarnings({"unchecked", "rawtypes"})
public class RecyclerViewDragDropManager {
    private RecyclerView recyclerView;
    private WrappedAdapter wrapper;
    private int touchSlop;
    private int candidatePosition = RecyclerView.NO_POSITION;
    private int draggingPosition = RecyclerView.NO_POSITION;
    private float downX;
    private float downY;

    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    candidatePosition = findHandlePosition(downX, downY);
                    if (candidatePosition != RecyclerView.NO_POSITION) {
                        // A touch on a row's handle keeps the gesture from the list's parents (the sliding panel).
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (candidatePosition != RecyclerView.NO_POSITION
                            && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        startDrag();
                        return true;
                    }
                    return false;
                default:
                    candidatePosition = RecyclerView.NO_POSITION;
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent event) {
            if (draggingPosition == RecyclerView.NO_POSITION) {
                return;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(draggingPosition);
                    if (holder != null) {
                        // Only this row moves, by the finger's offset from the touch-down point.
                        // The library's manager also shifts the other rows toward the drop spot
                        // and scrolls the list near its edges, and neither happens here.
                        holder.itemView.setTranslationX(event.getX() - downX);
                        holder.itemView.setTranslationY(event.getY() - downY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    finishDrag(nearestPosition(event.getX(), event.getY()), true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    finishDrag(draggingPosition, false);
                    break;
                default:
                    break;
            }
        }
    };

    /** Wraps the adapter (a DraggableItemAdapter) so the list it is set on can drag its rows. */
    public RecyclerView.Adapter createWrappedAdapter(RecyclerView.Adapter adapter) {
        // The adapter is wrapped without checking for stable IDs, while the library's
        // createWrappedAdapter throws IllegalArgumentException when they are missing.
        wrapper = new WrappedAdapter(adapter);
        return wrapper;
    }

    /** Attaches the manager to the list showing the wrapped adapter. */
    public void attachRecyclerView(RecyclerView rv) {
        // Attaching again adds the touch listener a second time here, while the library throws
        // IllegalStateException when a RecyclerView is already set.
        recyclerView = rv;
        touchSlop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
        rv.addOnItemTouchListener(touchListener);
    }

    /** Cancels a drag in progress. */
    public void cancelDrag() {
        candidatePosition = RecyclerView.NO_POSITION;
        if (draggingPosition != RecyclerView.NO_POSITION) {
            finishDrag(draggingPosition, false);
        }
    }

    /** Releases the list and the adapter. */
    public void release() {
        cancelDrag();
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(touchListener);
        }
        recyclerView = null;
        wrapper = null;
    }

    private DraggableItemAdapter dragAdapter() {
        return (DraggableItemAdapter) wrapper.inner;
    }

    private Rect itemBounds(RecyclerView.ViewHolder holder) {
        Rect bounds = new Rect(0, 0, holder.itemView.getWidth(), holder.itemView.getHeight());
        recyclerView.offsetDescendantRectToMyCoords(holder.itemView, bounds);
        return bounds;
    }

    // The row under the point, if the adapter says the point is on its drag handle.
    private int findHandlePosition(float x, float y) {
        if (wrapper == null) {
            return RecyclerView.NO_POSITION;
        }
        for (int i = 0; i < wrapper.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                continue;
            }
            Rect bounds = itemBounds(holder);
            if (bounds.contains((int) x, (int) y)) {
                return dragAdapter().onCheckCanStartDrag(holder, i, (int) x - bounds.left, (int) y - bounds.top) ? i : RecyclerView.NO_POSITION;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    // The row whose centre is closest to the point: where a dragged row is dropped.
    private int nearestPosition(float x, float y) {
        int nearest = draggingPosition;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < wrapper.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                continue;
            }
            Rect bounds = itemBounds(holder);
            double distance = Math.hypot(bounds.exactCenterX() - x, bounds.exactCenterY() - y);
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    private void setFlags(int position, int flags) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof DraggableItemViewHolder) {
            ((DraggableItemViewHolder) holder).setDragStateFlags(flags);
        }
    }

    private void startDrag() {
        draggingPosition = candidatePosition;
        candidatePosition = RecyclerView.NO_POSITION;
        dragAdapter().onItemDragStarted(draggingPosition);
        setFlags(draggingPosition, DraggableItemConstants.STATE_FLAG_DRAGGING | DraggableItemConstants.STATE_FLAG_IS_ACTIVE);
    }

    private void finishDrag(int toPosition, boolean result) {
        int fromPosition = draggingPosition;
        draggingPosition = RecyclerView.NO_POSITION;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(fromPosition);
        if (holder != null) {
            holder.itemView.setTranslationX(0);
            holder.itemView.setTranslationY(0);
        }
        setFlags(fromPosition, 0);
        DraggableItemAdapter adapter = dragAdapter();
        if (result && toPosition != fromPosition && adapter.onCheckCanDrop(fromPosition, toPosition)) {
            adapter.onMoveItem(fromPosition, toPosition);
        } else {
            toPosition = fromPosition;
        }
        adapter.onItemDragFinished(fromPosition, toPosition, result);
    }

    /** The adapter the list is given: it shows the wrapped adapter's items and passes on its changes. */
    public static class WrappedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final RecyclerView.Adapter inner;

        private final RecyclerView.AdapterDataObserver relay = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                for (int i = positionStart; i < positionStart + itemCount; i++) {
                    notifyItemChanged(i);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemRemoved(positionStart);
                }
            }
        };

        WrappedAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(relay);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            inner.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        /** Stops passing on the wrapped adapter's changes and returns it. */
        public RecyclerView.Adapter release() {
            inner.unregisterAdapterDataObserver(relay);
            return inner;
        }
    }
}
