// Stand-in for the drag-to-reorder list library's ItemDraggableRange (obfuscated name); the callers only return null (the whole list).
package c.b.a.a.a.c;

public class k {
}
