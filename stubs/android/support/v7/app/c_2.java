// Stand-in for the Android Support Library AlertDialog (obfuscated name); the class itself is AlertDialog.
package android.support.v7.app;

import android.content.Context;

public class c_2 extends AlertDialog {

    c_2(Context context) {
        super(context);
    }

    public static class a_2 extends AlertDialog.Builder {

        public a_2(Context context) {
            super(context);
        }

        @Override
        AlertDialog newDialog(Context context) {
            return new c_2(context);
        }

        @Override
        public c_2 a() {
            return (c_2) create();
        }
    }
}
