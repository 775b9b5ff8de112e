/*
 * Dagger factory that keeps the module and, on each get() call, returns what the module's b()
 * method yields. If that value is null, it throws a NullPointerException instead of returning it.
 */
package com.google.firebase.inappmessaging.n0.c3.b;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class n implements Factory<com.google.firebase.f.d_2> {
    private final l a;

    public n(l module) {
        this.a = module;
    }

    public static Factory<com.google.firebase.f.d_2> a(l module) {
        return new n(module);
    }

    @Override
    public com.google.firebase.f.d_2 get() {
        com.google.firebase.f.d_2 b = this.a.b();
        Preconditions.checkNotNull(b, "Cannot return null from a non-@Nullable @Provides method");
        return b;
    }
}
