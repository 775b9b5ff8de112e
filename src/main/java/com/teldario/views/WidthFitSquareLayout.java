/*
 * Frame layout whose measure pass can pass the width spec in place of the height spec, making it
 * square by width.
 */
package com.teldario.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Square container: the width measure spec is also used for the height, so the height of this
 * view is the same as its width until a(false) turns that off.
 */
public class WidthFitSquareLayout extends FrameLayout {
    /**
     * True by default, so the view is square from the start.
     */
    private boolean widthFit = true;

    public WidthFitSquareLayout(Context context) {
        super(context);
    }

    public WidthFitSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When widthFit is off, the parent's own height spec is used unchanged and the layout
        // measures like a plain FrameLayout.
        super.onMeasure(widthMeasureSpec, widthFit ? widthMeasureSpec : heightMeasureSpec);
    }

    /**
     * Only stores the flag; requestLayout makes the new rule apply on the next measure pass.
     */
    public void a(boolean widthFit) {
        this.widthFit = widthFit;
        requestLayout();
    }
}
