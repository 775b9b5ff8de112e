// Stand-in for advrecyclerview's DraggableItemConstants: the drag state flags a DraggableItemViewHolder is given.
package com.h6ah4i.android.widget.advrecyclerview.draggable;

public interface DraggableItemConstants {
    int STATE_FLAG_DRAGGING = 1;
    int STATE_FLAG_IS_ACTIVE = 1 << 1;
}
