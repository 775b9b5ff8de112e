// Stand-in for Firebase In-App Messaging's metrics logger client (obfuscated name).
package com.google.firebase.inappmessaging.n0;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

public class b2 {
    /** The callback the client hands each engagement's bytes to. */
    public interface a_2 {
        void a(byte[] bytes);
    }

    private final a_2 engagementLogger;
    private final com.google.firebase.analytics.a.a_2 analytics;
    private final FirebaseApp app;
    private final FirebaseInstanceId instanceId;
    private final com.google.firebase.inappmessaging.n0.d3.a_2 clock;
    private final p developerListeners;

    /**
     * This stub only stores its arguments and sends nothing, unlike the Firebase client, which
     * logs impression and click events.
     */
    public b2(a_2 engagementLogger, com.google.firebase.analytics.a.a_2 analytics, FirebaseApp app,
              FirebaseInstanceId instanceId, com.google.firebase.inappmessaging.n0.d3.a_2 clock, p developerListeners) {
        this.engagementLogger = engagementLogger;
        this.analytics = analytics;
        this.app = app;
        this.instanceId = instanceId;
        this.clock = clock;
        this.developerListeners = developerListeners;
    }
}
