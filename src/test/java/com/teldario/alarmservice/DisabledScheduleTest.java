/*
 * Saves a disabled two-song schedule and checks that saving armed no alarm. It then delivers that
 * schedule's own extras straight to MuzicAlarmReceiver and checks that the broadcast neither
 * vibrates, starts AlarmService nor starts the player.
 */
package com.teldario.alarmservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import app.player.PlayerController;

import com.teldario.TestHost;
import com.teldario.activities.MainActivity;
import com.teldario.service.AlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A schedule that is switched off neither arms an alarm nor, if its alarm still comes, plays anything. */
@RunWith(RobolectricTestRunner.class)
public class DisabledScheduleTest {
    @Test
    public void disabledScheduleIsNotArmedAndItsAlarmStartsNothing() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Gym Beat", "Kai Moss", "Workout", 3);
        TestHost.addSong("Cool Down", "Kai Moss", "Workout", 2);
        MainActivity main = TestHost.launch();
        Alarm alarm = Schedules.save(main, "Gym", System.currentTimeMillis() + 60_000, false, "Gym Beat", "Cool Down");
        // getScheduledAlarms reads without removing; an empty list shows that saving a disabled
        // schedule armed nothing.
        assertTrue(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());

        // Its extras reach the receiver anyway, as an alarm armed before the switch went off would bring them.
        Intent fired = new Intent(main, MuzicAlarmReceiver.class);
        alarm.writeToIntent(fired);
        main.sendBroadcast(fired);
        // The receiver's work runs only when the main looper is idled, so all three checks come
        // after this.
        TestHost.idle(100);

        assertFalse(shadowOf(main.getSystemService(Vibrator.class)).isVibrating());
        // null means no start intent for AlarmService was queued; intents for other services are
        // skipped over.
        assertNull(Schedules.runStartedService(AlarmService.class));
        assertFalse(PlayerController.isPlaying());
    }
}
