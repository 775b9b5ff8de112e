// Stand-in for Fabric: there is no crash-reporting service here, so starting it only keeps the kits.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private final Context context;
    private final Kit[] kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        // Unlike Fabric, each call makes a new instance.
        return new Fabric(context.getApplicationContext(), kits);
    }
}
