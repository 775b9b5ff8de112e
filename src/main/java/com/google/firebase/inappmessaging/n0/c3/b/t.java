/*
 * Turns tracker callbacks into a shared stream of "ON_FOREGROUND" strings, buffering them under
 * backpressure.
 */
package com.google.firebase.inappmessaging.n0.c3.b;

import android.app.Application;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.flowables.ConnectableFlowable;

public class t {
    public ConnectableFlowable<String> a(Application application, com.google.firebase.inappmessaging.n0.h0 tracker) {
        application.registerActivityLifecycleCallbacks(tracker);
        ConnectableFlowable<String> b = Flowable.create(r.a(tracker), BackpressureStrategy.BUFFER).publish();
        // Connecting now runs r.subscribe, which attaches the emitting callback to the tracker
        // before any caller subscribes.
        b.connect();
        return b;
    }
}
