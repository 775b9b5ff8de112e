/*
 * Opens Splash with a saved schedule's id, passed as a string extra, while no activity is running.
 * It checks that the floating-controls service was started and that only the schedule's two songs,
 * not the third one on the device, play from the first. A second opening must restart the schedule
 * without starting that service again.
 */
package com.teldario.alarmservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import app.player.PlayerController;

import com.teldario.TestHost;
import com.teldario.activities.Splash;
import com.teldario.service.ChatHeadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Splash opened with a schedule's id binds the player, starts the floating controls and plays the schedule's songs. */
@RunWith(RobolectricTestRunner.class)
public class SplashAlarmTest {
    @Test
    public void splashWithAlarmIdPlaysTheScheduleFromItsFirstSong() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Noon Bells", "Ada Quinn", "Midday", 3);
        TestHost.addSong("Soup Song", "Ada Quinn", "Midday", 2);
        TestHost.addSong("Apple Tree", "Ada Quinn", "Midday", 2);
        // Saved on an earlier run; the app isn't open when Splash comes with the id.
        Alarm alarm = Schedules.save(TestHost.app(), "Lunch", System.currentTimeMillis() + 60_000, true, "Noon Bells", "Soup Song");
        Intent open = new Intent(TestHost.app(), Splash.class).putExtra("alarmId", "" + alarm.getAlarmId());
        Robolectric.buildActivity(Splash.class, open).setup();
        TestHost.idle(100);

        // runStartedService also consumes this start, so the null check after the second opening
        // sees only new starts.
        assertNotNull(Schedules.runStartedService(ChatHeadService.class));
        Schedules.idleUntilPlaying();
        assertEquals("Noon Bells", PlayerController.getCurrentSong().title);
        assertEquals(2, PlayerController.getQueue().size());

        // Opened again while the player is bound, it starts the schedule over without another overlay.
        PlayerController.skipNext();
        PlayerController.pause();
        Robolectric.buildActivity(Splash.class, open).setup();
        Schedules.idleUntilPlaying();
        assertEquals("Noon Bells", PlayerController.getCurrentSong().title);
        assertNull(Schedules.runStartedService(ChatHeadService.class));
    }
}
