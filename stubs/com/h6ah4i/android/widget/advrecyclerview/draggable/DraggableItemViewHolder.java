// Stand-in for advrecyclerview's DraggableItemViewHolder: the holder keeps its drag state flags (DraggableItemConstants).
package com.h6ah4i.android.widget.advrecyclerview.draggable;

public interface DraggableItemViewHolder {
    void setDragStateFlags(int flags);

    int getDragStateFlags();
}
