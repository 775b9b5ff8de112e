// Stand-in for the drag-to-reorder list library's item animator (obfuscated name).
package c.b.a.a.a.b;

import android.support.v7.widget.DefaultItemAnimator;

public class c_2 extends DefaultItemAnimator {
}
