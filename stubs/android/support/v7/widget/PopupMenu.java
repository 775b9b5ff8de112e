// Stand-in for the Android Support Library PopupMenu, on android.widget.PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {

    public interface d_2 extends OnMenuItemClickListener {
    }

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    public Menu a() {
        return getMenu();
    }

    public MenuInflater b() {
        return getMenuInflater();
    }

    public void c() {
        show();
    }

    public void a(d_2 listener) {
        setOnMenuItemClickListener(listener);
    }
}
