package com.teldario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.player.PlayerController;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.alarmservice.Alarm;
import com.teldario.alarmservice.AlarmStore;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The Teldario tab: saved schedules, their switch, Play / Edit / Delete, and the add button. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTabTest {
    @Test
    public void tabListsSwitchesPlaysEditsDeletesAndAdds() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbour Bells", "Mira Holt", "Tides", 3);
        TestHost.addSong("Quiet Fields", "Mira Holt", "Tides", 2);
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 30);
        Alarm saved = Screens.saved("Morning run", 1, at.getTimeInMillis(), 0, 1);
        MainActivity main = TestHost.launch();
        Screens.click(main.getWindow().getDecorView(), "Teldario");
        View tab = (View) Screens.find(main.getWindow().getDecorView(), "New schedule").getParent();
        assertTrue(Screens.texts(tab).containsAll(List.of("Morning run", "Mon, Tue, Wed, Thu, Fri, Sat, Sun, 7:30 AM")));
        assertEquals(saved.getNextTrigger(), Screens.alarms().getNextScheduledAlarm().getTriggerAtMs());

        // Off disarms it, on arms it again.
        View row = (View) Screens.find(tab, "Morning run").getParent();
        Screens.click(row.findViewById(R.id.switch_on_off));
        assertTrue(Screens.texts(tab).contains("Mon, Tue, Wed, Thu, Fri, Sat, Sun, 7:30 AM (OFF)"));
        assertTrue(Screens.alarms().getScheduledAlarms().isEmpty());
        Screens.click(row.findViewById(R.id.switch_on_off));
        assertEquals(saved.getNextTrigger(), Screens.alarms().getNextScheduledAlarm().getTriggerAtMs());

        Screens.click(row);
        Screens.clickInDialog("Play");
        assertEquals("Harbour Bells", PlayerController.getCurrentSong().title);
        assertEquals(2, PlayerController.getQueue().size());
        assertTrue(PlayerController.isPlaying());

        Screens.click(row);
        Screens.clickInDialog("Edit");
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScheduleActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(saved.getAlarmId(), edit.intent.getLongExtra("com.teldario.id", 0));

        Screens.click(row);
        Screens.clickInDialog("Delete");
        Screens.clickInDialog("Yes");
        assertEquals(0, AlarmStore.count());
        assertTrue(Screens.storedTitles(saved.getAlarmId()).isEmpty());
        assertTrue(Screens.alarms().getScheduledAlarms().isEmpty());
        assertTrue(Screens.texts(tab).contains("No schedules"));

        Screens.click(tab, "New schedule");
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScheduleActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(0, add.intent.getLongExtra("com.teldario.id", -1));
    }
}
