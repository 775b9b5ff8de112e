// Stand-in for the Android Support Library AppCompatActivity (real name); the class itself is d_2.
package android.support.v7.app;

public class AppCompatActivity extends d_2 {
}
