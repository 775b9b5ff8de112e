// Stand-in for the Android Support Library AppCompatActivity (obfuscated name), built on android.app.Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.l;

public class d_2 extends Activity {

    public l r() {
        return l.of(getFragmentManager());
    }
}
