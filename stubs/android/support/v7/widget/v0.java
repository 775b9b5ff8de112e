// Stand-in for the Android Support Library PopupMenu (obfuscated name); the class itself is PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class v0 extends PopupMenu {

    public v0(Context context, View anchor) {
        super(context, anchor);
    }
}
