// Stand-in for the Android Support Library FastOutSlowInInterpolator (obfuscated name), on android.view.animation.PathInterpolator.
package android.support.v4.view.f0;

import android.view.animation.PathInterpolator;

public class b_2 extends PathInterpolator {

    public b_2() {
        // The Material "fast out, slow in" curve.
        super(0.4f, 0f, 0.2f, 1f);
    }
}
