package com.google.firebase.inappmessaging.n0.c3.b;

final class r implements f.d.h_2 {
    private final com.google.firebase.inappmessaging.n0.h0 a;

    private r(com.google.firebase.inappmessaging.n0.h0 tracker) {
        this.a = tracker;
    }

    public static f.d.h_2 a(com.google.firebase.inappmessaging.n0.h0 tracker) {
        return new r(tracker);
    }

    @Override // f.d.h_2
    public void a(f.d.g_2 emitter) throws Exception {
        this.a.a(s.a(emitter));
    }
}
