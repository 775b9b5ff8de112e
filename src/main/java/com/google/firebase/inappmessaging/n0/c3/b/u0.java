/*
 * Forwards each byte array it is handed to the relay: the array goes through b_2.a and the result
 * is passed to the relay's a method.
 */
package com.google.firebase.inappmessaging.n0.c3.b;

import com.google.firebase.inappmessaging.n0.b2;

final class u0 implements b2.a_2 {
    private final c.a.a.a.e_2 a;

    private u0(c.a.a.a.e_2 relay) {
        this.a = relay;
    }

    public static b2.a_2 a(c.a.a.a.e_2 relay) {
        return new u0(relay);
    }

    @Override // com.google.firebase.inappmessaging.n0.b2.a_2
    public void a(byte[] bytes) {
        this.a.a(c.a.a.a.b_2.a(bytes));
    }
}
