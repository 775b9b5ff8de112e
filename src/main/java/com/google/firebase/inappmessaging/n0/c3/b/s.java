/*
 * Callback bound to one Flowable emitter: each call to a() pushes the string "ON_FOREGROUND" into
 * that emitter, so whoever invokes the callback drives the stream created in r.
 */
package com.google.firebase.inappmessaging.n0.c3.b;

import io.reactivex.FlowableEmitter;

final class s implements com.google.firebase.inappmessaging.n0.h0.a_2 {
    private final FlowableEmitter<String> a;

    private s(FlowableEmitter<String> emitter) {
        this.a = emitter;
    }

    public static com.google.firebase.inappmessaging.n0.h0.a_2 a(FlowableEmitter<String> emitter) {
        return new s(emitter);
    }

    @Override // com.google.firebase.inappmessaging.n0.h0.a_2
    public void a() {
        this.a.onNext("ON_FOREGROUND");
    }
}
