// Stand-in for advrecyclerview's DraggableItemAdapter: what the drag manager asks of an adapter.
package com.h6ah4i.android.widget.advrecyclerview.draggable;

import android.support.v7.widget.RecyclerView;

public interface DraggableItemAdapter<VH extends RecyclerView.ViewHolder> {
    /** Whether the item dragged from draggingPosition may be dropped at dropPosition. */
    boolean onCheckCanDrop(int draggingPosition, int dropPosition);

    /** Whether a touch at (x, y), in the item view's coordinates, starts dragging the item. */
    boolean onCheckCanStartDrag(VH holder, int position, int x, int y);

    /** Moves the item: called once when it is dropped at another position. */
    void onMoveItem(int fromPosition, int toPosition);

    /** Called when the drag starts. */
    void onItemDragStarted(int position);

    /** Called when the drag ends; result is false when it was cancelled. */
    void onItemDragFinished(int fromPosition, int toPosition, boolean result);

    /** The positions the item may move within; null means the whole list. */
    ItemDraggableRange onGetItemDraggableRange(VH holder, int position);
}
