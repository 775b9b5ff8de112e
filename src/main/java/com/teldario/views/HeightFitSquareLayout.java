package com.teldario.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/***
 * Square container: the height measure spec is also used for the width,
 * so the width of this view is the same as its height
 */
public class HeightFitSquareLayout extends FrameLayout {

    /**
     * Never changed in this class, so onMeasure always hands FrameLayout the height spec for both
     * axes and the width spec is ignored.
     */
    private boolean heightFit=true;

    public HeightFitSquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightFit
                        ?heightMeasureSpec
                        :widthMeasureSpec,
                heightMeasureSpec);
    }

    public HeightFitSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightFitSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public HeightFitSquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
