/*
 * View that, from Lollipop on, sets its own height to the top system window inset, so it takes up
 * the status bar's height. On older versions its layout height is left as it is.
 */
package com.teldario.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = insets.getSystemWindowInsetTop();
            // setLayoutParams requests a new layout so the height takes effect. The insets are
            // still passed on to the superclass unchanged.
            setLayoutParams(params);
        }
        return super.onApplyWindowInsets(insets);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
