/*
 * AppCompat image view whose constructors each call setUp after the superclass constructor; setUp
 * has an empty body, so the view behaves as a plain AppCompatImageView.
 */
package com.teldario.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class IconImageView extends AppCompatImageView {

    public IconImageView(Context context) {
        super(context);
        setUp(context);
    }

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public IconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context);
    }

    private void setUp(Context context) {
    }
}
