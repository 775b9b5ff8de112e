// Stand-in for Firebase In-App Messaging's foreground notifier (obfuscated name).
package com.google.firebase.inappmessaging.n0;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Tells its listener each time the app comes to the foreground: when the first activity starts. */
public class h0 implements Application.ActivityLifecycleCallbacks {
    /** The foreground listener. */
    public interface a_2 {
        void a();
    }

    private int startedActivities;
    private a_2 listener;

    /** setListener */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && listener != null) {
            listener.a();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
