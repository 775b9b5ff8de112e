// Stand-in for the Android Support Library FastOutSlowInInterpolator, on android.view.animation.PathInterpolator.
package android.support.v4.view.animation;

import android.view.animation.PathInterpolator;

public class FastOutSlowInInterpolator extends PathInterpolator {

    public FastOutSlowInInterpolator() {
        // The Material "fast out, slow in" curve.
        super(0.4f, 0f, 0.2f, 1f);
    }
}
