package com.google.firebase.inappmessaging.n0.c3.b;

final class s implements com.google.firebase.inappmessaging.n0.h0.a_2 {
    private final f.d.g_2 a;

    private s(f.d.g_2 emitter) {
        this.a = emitter;
    }

    public static com.google.firebase.inappmessaging.n0.h0.a_2 a(f.d.g_2 emitter) {
        return new s(emitter);
    }

    @Override // com.google.firebase.inappmessaging.n0.h0.a_2
    public void a() {
        // Each time the tracker fires this callback, the fixed string "ON_FOREGROUND" goes to the
        // emitter.
        this.a.b("ON_FOREGROUND");
    }
}
