package com.google.firebase.inappmessaging.n0.c3.b;

/**
 * Provider that hands out whatever the module's b() returns on each get().
 */
public final class n implements d.b.c_2<com.google.firebase.f.d_2> {
    private final l a;

    public n(l module) {
        this.a = module;
    }

    /**
     * Static factory; every call wraps the given module in a new provider.
     */
    public static d.b.c_2<com.google.firebase.f.d_2> a(l module) {
        return new n(module);
    }

    @Override
    public com.google.firebase.f.d_2 get() {
        com.google.firebase.f.d_2 b = this.a.b();
        d.b.f_2.a(b, "Cannot return null from a non-@Nullable @Provides method");
        return b;
    }
}
