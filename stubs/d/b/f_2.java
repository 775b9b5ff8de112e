// Stand-in for Dagger's Preconditions (obfuscated name); it hands on to dagger.internal.Preconditions.
package d.b;

import dagger.internal.Preconditions;

public final class f_2 {
    private f_2() {
    }

    /** checkNotNull: returns the reference, or throws NullPointerException with the message. */
    public static <T> T a(T reference, String errorMessage) {
        return Preconditions.checkNotNull(reference, errorMessage);
    }
}
