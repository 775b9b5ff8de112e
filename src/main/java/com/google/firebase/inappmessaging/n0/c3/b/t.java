package com.google.firebase.inappmessaging.n0.c3.b;

import android.app.Application;

public class t {
    public f.d.w.a_2<String> a(Application application, com.google.firebase.inappmessaging.n0.h0 tracker) {
        // The tracker is registered for lifecycle callbacks before the stream around it is built.
        application.registerActivityLifecycleCallbacks(tracker);
        // BUFFER queues emitted values rather than dropping them when downstream lags.
        f.d.w.a_2<String> b = f.d.f_2.a(r.a(tracker), f.d.a_2.BUFFER).b();
        b.f();
        return b;
    }
}
