// Stand-in for an unidentified start-up hook (obfuscated name) called before an activity's onCreate; nothing depends on it.
package b.b.f;

import android.app.Activity;

public final class a_2 {
    private a_2() {
    }

    public static void c(Activity activity) {
    }
}
