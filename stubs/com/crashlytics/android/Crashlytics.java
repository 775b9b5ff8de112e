// Stand-in for the Crashlytics kit; there is no crash-reporting service here.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
