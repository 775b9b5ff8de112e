// Stand-in for the Android Support Library Fragment (real name); the class itself is g_2.
package android.support.v4.app;

public class Fragment extends g_2 {
}
