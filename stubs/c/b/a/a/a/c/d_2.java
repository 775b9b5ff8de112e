// Stand-in for the drag-to-reorder list library's DraggableItemAdapter (obfuscated name): what the drag manager asks of an adapter.
package c.b.a.a.a.c;

import android.support.v7.widget.RecyclerView;

public interface d_2<VH extends RecyclerView.ViewHolder> {
    /** Whether the item dragged from fromPosition may be dropped at toPosition. */
    boolean b(int fromPosition, int toPosition);

    /** Whether a touch at (x, y), in the item view's coordinates, starts dragging the item. */
    boolean a(VH holder, int position, int x, int y);

    /** Moves the item: called once when it is dropped at another position. */
    void a(int fromPosition, int toPosition);

    /** Called when the drag starts. */
    void a(int position);

    /** Called when the drag ends; result is false when it was cancelled. */
    void a(int fromPosition, int toPosition, boolean result);

    /** The positions the item may move within; null means the whole list. */
    k e(VH holder, int position);
}
