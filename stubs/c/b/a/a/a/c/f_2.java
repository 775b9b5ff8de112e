// Stand-in for the drag-to-reorder list library's DraggableItemViewHolder (obfuscated name): the holder keeps its drag state flags.
package c.b.a.a.a.c;

public interface f_2 {
    void a(int flags);

    int a();
}
