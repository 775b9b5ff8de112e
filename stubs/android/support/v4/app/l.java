// Stand-in for the Android Support Library FragmentManager (obfuscated name), wrapping android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class l {
    final FragmentManager manager;

    l(FragmentManager manager) {
        this.manager = manager;
    }

    public static l of(FragmentManager manager) {
        return manager == null ? null : new l(manager);
    }

    public r a() {
        return new r(manager.beginTransaction());
    }

    public g_2 a(int id) {
        return (g_2) manager.findFragmentById(id);
    }
}
