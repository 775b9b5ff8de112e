// Stand-in for advrecyclerview's item animator (obfuscated name; its real class in com.h6ah4i.android.widget.advrecyclerview.animator is not established).
package c.b.a.a.a.b;

import android.support.v7.widget.DefaultItemAnimator;

public class c_2 extends DefaultItemAnimator {
}
