package com.google.firebase.inappmessaging.n0.c3.b;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class r implements FlowableOnSubscribe<String> {
    private final com.google.firebase.inappmessaging.n0.h0 a;

    private r(com.google.firebase.inappmessaging.n0.h0 tracker) {
        this.a = tracker;
    }

    public static FlowableOnSubscribe<String> a(com.google.firebase.inappmessaging.n0.h0 tracker) {
        return new r(tracker);
    }

    @Override // FlowableOnSubscribe
    public void subscribe(FlowableEmitter<String> emitter) throws Exception {
        this.a.a(s.a(emitter));
    }
}
