// Stand-in for advrecyclerview's ItemDraggableRange; the callers only return null (the whole list).
package com.h6ah4i.android.widget.advrecyclerview.draggable;

public class ItemDraggableRange {
}
