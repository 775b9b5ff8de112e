// Stand-in for the Android Support Library GridLayoutManager: items in lines of spanCount equal cells.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.spanCount = spanCount;
    }

    @Override
    void removeAllItems() {
        for (int i = 0; i < content.getChildCount(); i++) {
            ViewGroup line = (ViewGroup) content.getChildAt(i);
            for (int j = 0; j < line.getChildCount(); j++) {
                ((ViewGroup) line.getChildAt(j)).removeAllViews();
            }
        }
        super.removeAllItems();
    }

    // A line runs across the scroll direction; each of its cells takes an equal share of it.
    @Override
    void addItem(View itemView, int position) {
        // Every item fills exactly one cell here, while the library's GridLayoutManager lets a
        // SpanSizeLookup give an item several spans.
        if (position % spanCount == 0) {
            LinearLayout line = new LinearLayout(content.getContext());
            line.setOrientation(orientation == HORIZONTAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            line.setWeightSum(spanCount);
            super.addItem(line, position);
        }
        LinearLayout line = (LinearLayout) content.getChildAt(reverseLayout ? 0 : content.getChildCount() - 1);
        FrameLayout cell = new FrameLayout(content.getContext());
        cell.addView(itemView);
        line.addView(cell, orientation == HORIZONTAL
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
