// Stand-in for Picasso (obfuscated name): starts image requests for a Uri or a drawable resource.
package c.e.b;

import android.content.Context;
import android.net.Uri;

public class t {
    final Context context;

    private t(Context context) {
        this.context = context;
    }

    /** with */
    public static t a(Context context) {
        return new t(context.getApplicationContext());
    }

    /** load(Uri) */
    public x a(Uri uri) {
        return new x(this, uri, 0);
    }

    /** load(int) */
    public x a(int resourceId) {
        return new x(this, null, resourceId);
    }
}
