// Stand-in for Firebase's FirebaseApp: the apps initialised in this process, one list per application.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();

    private final Context applicationContext;
    private final FirebaseOptions options;

    private FirebaseApp(Context applicationContext, FirebaseOptions options) {
        this.applicationContext = applicationContext;
        this.options = options;
    }

    /** getApps: the apps initialised for this context's application. */
    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> result = new ArrayList<>();
        for (FirebaseApp app : apps) {
            if (app.applicationContext == context.getApplicationContext()) {
                result.add(app);
            }
        }
        return result;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        FirebaseApp app = new FirebaseApp(context.getApplicationContext(), options);
        // Each call adds another app here, while the library throws IllegalStateException when the
        // default app already exists.
        apps.add(app);
        return app;
    }

    /** The default app: the one initialised last. */
    public static synchronized FirebaseApp getInstance() {
        if (apps.isEmpty()) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return apps.get(apps.size() - 1);
    }
}
