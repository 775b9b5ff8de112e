// Stand-in for the Android Support Library FragmentTransaction (obfuscated name); the class itself is FragmentTransaction.
package android.support.v4.app;

public class r extends FragmentTransaction {
    r(android.app.FragmentTransaction transaction) {
        super(transaction);
    }
}
