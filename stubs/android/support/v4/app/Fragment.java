// Stand-in for the Android Support Library Fragment, built on android.app.Fragment.
package android.support.v4.app;

import android.support.v7.app.AppCompatActivity;

public class Fragment extends android.app.Fragment {

    // The support library's getActivity(), getFragmentManager() and getChildFragmentManager() give its own
    // types; those names are final in android.app.Fragment, so these keep the short names the code calls.
    public final AppCompatActivity o() {
        return (AppCompatActivity) getActivity();
    }

    /**
     * Each call returns a new wrapper, so two calls never give the same object.
     */
    public final FragmentManager A() {
        return FragmentManager.of(getFragmentManager());
    }

    public final FragmentManager u() {
        return FragmentManager.of(getChildFragmentManager());
    }
}
