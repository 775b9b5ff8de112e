// Stand-in for the Android Support Library FragmentTransaction, wrapping android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        // Operations run one after another, as in the support library: a detach followed by an
        // attach of the same fragment rebuilds its view instead of cancelling out.
        this.transaction = transaction.setReorderingAllowed(false);
    }

    public FragmentTransaction a(int containerViewId, g_2 fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction b(int containerViewId, g_2 fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction a(g_2 fragment) {
        transaction.attach(fragment);
        return this;
    }

    public FragmentTransaction b(g_2 fragment) {
        transaction.detach(fragment);
        return this;
    }

    public int a() {
        return transaction.commit();
    }

    public int b() {
        return transaction.commitAllowingStateLoss();
    }
}
