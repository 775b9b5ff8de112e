// Stand-in for the Android Support Library DefaultItemAnimator; the stand-in list shows changes without animating them.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
