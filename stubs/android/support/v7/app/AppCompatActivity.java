// Stand-in for the Android Support Library AppCompatActivity, built on android.app.Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Returns a new wrapper on every call.
        return FragmentManager.of(getFragmentManager());
    }
}
