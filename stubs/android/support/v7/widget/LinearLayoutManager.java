// Stand-in for the Android Support Library LinearLayoutManager: items in one scrolling row or column.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;
    final boolean reverseLayout;
    FrameLayout scroller;
    LinearLayout content;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int pendingOffset;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    /** Scrolls so that the item at position starts offset pixels from the list's start. */
    public void scrollToPositionWithOffset(int position, int offset) {
        pendingPosition = position;
        pendingOffset = offset;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    @Override
    View createScroller(Context context) {
        content = new LinearLayout(context);
        content.setOrientation(orientation);
        if (orientation == HORIZONTAL) {
            scroller = new HorizontalScrollView(context);
            scroller.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scroller = new ScrollView(context);
            scroller.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return scroller;
    }

    @Override
    void removeAllItems() {
        content.removeAllViews();
    }

    @Override
    void addItem(View itemView, int position) {
        // Every item view becomes a real child of the scroll view and stays there, while the
        // library's LinearLayoutManager keeps only the views near the visible area and recycles
        // the rest.
        content.addView(itemView, reverseLayout ? 0 : content.getChildCount());
    }

    @Override
    void applyPendingScroll(ArrayList<RecyclerView.ViewHolder> holders) {
        if (pendingPosition == RecyclerView.NO_POSITION || content.getHeight() == 0 && content.getWidth() == 0) {
            return;
        }
        if (pendingPosition >= 0 && pendingPosition < holders.size()) {
            View item = holders.get(pendingPosition).itemView;
            Rect bounds = new Rect(0, 0, item.getWidth(), item.getHeight());
            content.offsetDescendantRectToMyCoords(item, bounds);
            if (orientation == HORIZONTAL) {
                scroller.scrollTo(bounds.left - pendingOffset, 0);
            } else {
                scroller.scrollTo(0, bounds.top - pendingOffset);
            }
        }
        pendingPosition = RecyclerView.NO_POSITION;
    }

    @Override
    void stopScroll() {
        if (orientation == HORIZONTAL) {
            ((HorizontalScrollView) scroller).smoothScrollBy(0, 0);
        } else {
            ((ScrollView) scroller).smoothScrollBy(0, 0);
        }
    }
}
