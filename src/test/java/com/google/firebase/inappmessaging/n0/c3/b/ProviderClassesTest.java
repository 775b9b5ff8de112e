package com.google.firebase.inappmessaging.n0.c3.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.inappmessaging.n0.h0;
import com.google.firebase.inappmessaging.n0.p;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

@RunWith(RobolectricTestRunner.class)
public class ProviderClassesTest {
    /**
     * Counts every get() on providers made by provider(), across all of them, within a test.
     */
    private int providerCalls;

    private <T> Provider<T> provider(T value) {
        // A new lambda each time, so every argument to w0.a below is its own provider, but all of
        // them bump the same counter.
        return () -> {
            providerCalls++;
            return value;
        };
    }

    @Test
    public void w0BuildsTheLoggerClientFromItsProvidersThroughV0() {
        List<Object> requested = new ArrayList<>();
        // Records the name, type and transformer of each request, in that order, and returns an
        // event sink that drops everything.
        c.a.a.a.f_2 transports = new c.a.a.a.f_2() {
            @Override
            public <T> c.a.a.a.e_2<T> a(String name, Class<T> type, c.a.a.a.d_2<T, byte[]> transformer) {
                requested.addAll(Arrays.asList(name, type, transformer));
                return event -> { };
            }
        };
        // The application is initialized before w0 is used, and it is passed in through the first
        // provider.
        FirebaseApp app = FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), null);

        assertNotNull(w0.a(provider(app), provider(transports), provider(null), provider(null), provider(null), provider(new p())).get());

        // Six reads in all, made while building the result, as many as there are providers passed.
        assertEquals(6, providerCalls);
        // The first request's name and type. The transformer recorded third is checked separately.
        assertEquals(Arrays.asList("731", byte[].class), requested.subList(0, 2));
        byte[] payload = {7, 3, 1};
        // The transformer returns the very same array instance it was given, not a copy.
        assertSame(payload, ((c.a.a.a.d_2) requested.get(2)).a(payload));
    }

    @Test
    public void tEmitsOnForegroundEachTimeTheTrackerReportsIt() {
        h0 tracker = new h0();
        List<String> events = new ArrayList<>();
        // Each string emitted is collected, so the list shows how many times, and in what order,
        // events arrived.
        new t().a(RuntimeEnvironment.getApplication(), tracker).subscribe(events::add);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Setting the activity up brings the app to the foreground once, which gives exactly one
        // event.
        assertEquals(Arrays.asList("ON_FOREGROUND"), events);
        activity.pause().stop();
        activity.start().resume();
        // Going to the background and coming back adds a second event, so an event is emitted on
        // every return and not just the first.
        assertEquals(Arrays.asList("ON_FOREGROUND", "ON_FOREGROUND"), events);
    }

    @Test
    public void nReturnsTheModulesSubscriberAndRefusesNull() {
        com.google.firebase.f.d_2 subscriber = new com.google.firebase.f.d_2() { };
        // The object given to l comes back unchanged, as the same instance, from the provider n
        // builds.
        assertSame(subscriber, n.a(new l(subscriber)).get());

        // With null in l, get() throws instead of returning null, and the message checked is the
        // one quoted here.
        NullPointerException e = assertThrows(NullPointerException.class, () -> n.a(new l(null)).get());
        assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
    }
}
