/*
 * Converts dp to pixels and tests whether a point lies inside a view nested in a RecyclerView row.
 * It does this by summing each ancestor's position and translation up to the row that holds the
 * view.
 */
package app.util;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;

public class ViewHitUtils {

    public static float dpToPx(float dp, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Whether the point (x, y), given in the coordinates of the list row holding view, falls
     * inside view.
     */
    public static boolean hitTest(View view, int x, int y) {
        ViewParent list = view.getParent();
        while (list != null && !(list instanceof RecyclerView)) {
            list = list.getParent();
        }
        // With no RecyclerView above the view, row is null and the loop below sums offsets up to
        // the root.
        View row = list == null ? null : ((RecyclerView) list).findContainingItemView(view);
        int left = 0;
        int top = 0;
        // Offsets add up from the view to the row.
        for (View v = view; v != row && v.getParent() instanceof View; v = (View) v.getParent()) {
            left += v.getLeft() + (int) v.getTranslationX();
            top += v.getTop() + (int) v.getTranslationY();
        }
        // The right and bottom edges are exclusive.
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }
}
