// Stand-in for the Android Support Library FragmentManager, wrapping android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public static FragmentManager of(android.app.FragmentManager manager) {
        return manager == null ? null : new FragmentManager(manager);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /**
     * A platform fragment that is not this Fragment type throws ClassCastException here.
     */
    public Fragment findFragmentById(int id) {
        return (Fragment) manager.findFragmentById(id);
    }
}
