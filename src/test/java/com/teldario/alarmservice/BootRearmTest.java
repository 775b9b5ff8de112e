/*
 * Saves three schedules (enabled and a minute ahead, disabled, enabled but a minute past), empties
 * the alarm manager as a restart would, then sends the boot broadcast. Exactly one alarm must come
 * back, at the ahead schedule's time and carrying its id.
 */
package com.teldario.alarmservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** After the device restarts, the boot broadcast arms again every enabled schedule whose time is ahead. */
@RunWith(RobolectricTestRunner.class)
public class BootRearmTest {
    @Test
    public void bootArmsEnabledSchedulesAheadOnly() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Trail Song", "Ida Berg", "Outdoors", 3);
        MainActivity main = TestHost.launch();
        long now = System.currentTimeMillis();
        Alarm ahead = Schedules.save(main, "Morning Run", now + 60_000, true, "Trail Song");
        Schedules.save(main, "Switched Off", now + 120_000, false, "Trail Song");
        Schedules.save(main, "Already Past", now - 60_000, true, "Trail Song");

        // A restart clears every armed alarm.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm removes the alarm it returns, so this empty loop drains the list,
        // and any alarm left afterwards was armed by the boot handling.
        while (alarms.getNextScheduledAlarm() != null) {
        }
        main.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is handled on the main looper, so the checks below come after idling it.
        TestHost.idle(100);

        ShadowAlarmManager.ScheduledAlarm armed = alarms.getNextScheduledAlarm();
        assertEquals(ahead.getDate(), armed.triggerAtTime);
        // The schedule's id travels as a long extra; the default 0 would show up if the extra were
        // missing.
        assertEquals(ahead.getAlarmId(), shadowOf(armed.operation).getSavedIntent().getLongExtra("com.teldario.id", 0));
        // The first removal took the only alarm; another one would mean the disabled or past
        // schedule was armed too.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
