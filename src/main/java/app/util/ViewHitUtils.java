package app.util;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class ViewHitUtils {

    public static float dpToPx(float dp, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Whether the point (x, y), given in the coordinates of the list row holding view, falls
     * inside view.
     */
    public static boolean hitTest(View view, int x, int y) {
        int left = 0;
        int top = 0;
        // Offsets add up from the view to the row, the list's child.
        for (View v = view; v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView); v = (View) v.getParent()) {
            left += v.getLeft() + (int) v.getTranslationX();
            top += v.getTop() + (int) v.getTranslationY();
        }
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }
}
