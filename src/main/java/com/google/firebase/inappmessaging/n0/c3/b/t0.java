package com.google.firebase.inappmessaging.n0.c3.b;

final class t0 implements c.a.a.a.d_2 {
    /**
     * Single shared instance; the class holds no state, so one instance serves every caller.
     */
    private static final t0 a = new t0();

    // Passes the byte payload through unchanged.
    @Override // c.a.a.a.d_2
    public Object a(Object obj) {
        return (byte[]) obj;
    }

    private t0() {
    }

    public static c.a.a.a.d_2 a() {
        return a;
    }
}
