/*
 * Exposes the generated Indicator attribute array under a fixed name; the class has no instances.
 */
package resources.attrs;

import com.teldario.R;

/**
 * The attribute sets the project's own views read.
 */
public final class Styleable {
    public static final int[] Indicator = R.styleable.Indicator;

    private Styleable() {
    }
}
