/*
 * Dagger factory for b2: it keeps six providers and, on each get(), pulls one value from every
 * provider and hands them to v0.a. v0.a constructs a new b2 on each call, so two get() calls on
 * this factory yield two separate objects.
 */
package com.google.firebase.inappmessaging.n0.c3.b;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.inappmessaging.n0.b2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class w0 implements Factory<b2> {
    private final Provider<com.google.firebase.analytics.a.a_2> analyticsProvider;
    private final Provider<FirebaseApp> appProvider;
    private final Provider<FirebaseInstanceId> instanceIdProvider;
    private final Provider<c.a.a.a.f_2> registryProvider;
    private final Provider<com.google.firebase.inappmessaging.n0.d3.a_2> settingsProvider;
    private final Provider<com.google.firebase.inappmessaging.n0.p> storageProvider;

    /**
     * The constructor's argument order differs from the field declaration order, so reordering
     * these parameters must still leave each provider assigned to its matching field.
     */
    public w0(Provider<FirebaseApp> appProvider, Provider<c.a.a.a.f_2> registryProvider, Provider<com.google.firebase.analytics.a.a_2> analyticsProvider, Provider<FirebaseInstanceId> instanceIdProvider, Provider<com.google.firebase.inappmessaging.n0.d3.a_2> settingsProvider, Provider<com.google.firebase.inappmessaging.n0.p> storageProvider) {
        this.appProvider = appProvider;
        this.registryProvider = registryProvider;
        this.analyticsProvider = analyticsProvider;
        this.instanceIdProvider = instanceIdProvider;
        this.settingsProvider = settingsProvider;
        this.storageProvider = storageProvider;
    }

    public static Factory<b2> a(Provider<FirebaseApp> appProvider, Provider<c.a.a.a.f_2> registryProvider, Provider<com.google.firebase.analytics.a.a_2> analyticsProvider, Provider<FirebaseInstanceId> instanceIdProvider, Provider<com.google.firebase.inappmessaging.n0.d3.a_2> settingsProvider, Provider<com.google.firebase.inappmessaging.n0.p> storageProvider) {
        return new w0(appProvider, registryProvider, analyticsProvider, instanceIdProvider, settingsProvider, storageProvider);
    }

    @Override
    public b2 get() {
        // Arguments follow v0.a's parameter order: app, proto storage client, analytics, instance
        // id, data collection helper, storage client. The providers are queried left to right, so
        // one that throws stops the later ones from being asked.
        b2 provideInAppMessaging = v0.a(this.appProvider.get(), this.registryProvider.get(), this.analyticsProvider.get(), this.instanceIdProvider.get(), this.settingsProvider.get(), this.storageProvider.get());
        // v0.a returns a freshly constructed object, but the check would still turn a null into a
        // NullPointerException with this message.
        Preconditions.checkNotNull(provideInAppMessaging, "Cannot return null from a non-@Nullable @Provides method");
        return provideInAppMessaging;
    }
}
