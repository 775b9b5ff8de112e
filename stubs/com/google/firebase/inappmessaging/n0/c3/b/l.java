// Stand-in for Firebase In-App Messaging's app measurement module (obfuscated name).
package com.google.firebase.inappmessaging.n0.c3.b;

public class l {
    private final com.google.firebase.f.d_2 subscriber;

    public l(com.google.firebase.f.d_2 subscriber) {
        this.subscriber = subscriber;
    }

    /** The Firebase events subscriber this module provides. */
    public com.google.firebase.f.d_2 b() {
        return subscriber;
    }
}
