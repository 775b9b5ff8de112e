package com.teldario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;

import app.db.SongListDatabase;
import app.model.Song;
import app.player.PlayerController;
import app.repository.SongRepository;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.alarmservice.Alarm;
import com.teldario.alarmservice.AlarmStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/** The Teldario tab: saved schedules, their switch, Play / Edit / Delete, and the add button. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTabTest {
    @Test
    public void tabListsSwitchesPlaysEditsDeletesAndAdds() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbour Bells", "Mira Holt", "Tides", 3);
        TestHost.addSong("Quiet Fields", "Mira Holt", "Tides", 2);
        Context app = TestHost.app();
        // A weekly schedule saved on an earlier run.
        ArrayList<Song> songs = SongRepository.getAllSongs(app);
        Alarm saved = new Alarm(app);
        saved.setTitle("Morning run");
        saved.setOccurrence(1);
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 30);
        saved.setDate(at.getTimeInMillis());
        AlarmStore.getInstance(app);
        AlarmStore.add(saved);
        new SongListDatabase(app).saveAlarmSongs("" + saved.getAlarmId(), songs.get(0).id + ", " + songs.get(1).id);

        MainActivity main = TestHost.launch();
        Screens.click(main.getWindow().getDecorView(), "Teldario");
        View tab = (View) Screens.find(main.getWindow().getDecorView(), "New schedule").getParent();
        assertTrue(Screens.texts(tab).containsAll(List.of("Morning run", "Mon, Tue, Wed, Thu, Fri, Sat, Sun, 7:30 AM")));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(saved.getNextTrigger(), alarms.getNextScheduledAlarm().getTriggerAtMs());

        View row = (View) Screens.find(tab, "Morning run").getParent();
        Screens.click(row.findViewById(R.id.switch_on_off));
        assertTrue(Screens.texts(tab).contains("Mon, Tue, Wed, Thu, Fri, Sat, Sun, 7:30 AM (OFF)"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        row = (View) Screens.find(tab, "Morning run").getParent();
        Screens.click(row.findViewById(R.id.switch_on_off));
        assertEquals(saved.getNextTrigger(), alarms.getNextScheduledAlarm().getTriggerAtMs());

        Screens.click(row);
        Screens.clickInDialog("Play");
        List<String> queue = new ArrayList<>();
        for (Song song : PlayerController.getQueue()) {
            queue.add(song.title);
        }
        assertEquals(List.of("Harbour Bells", "Quiet Fields"), queue);
        assertTrue(PlayerController.isPlaying());

        Screens.click(row);
        Screens.clickInDialog("Edit");
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScheduleActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("Morning run", edit.intent.getStringExtra("com.teldario.title"));

        Screens.click(row);
        Screens.clickInDialog("Delete");
        Screens.clickInDialog("Yes");
        assertEquals(0, AlarmStore.count());
        assertTrue(new SongListDatabase(app).getSongIds("" + saved.getAlarmId()).isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(Screens.texts(tab).contains("No schedules"));

        Screens.click(tab, "New schedule");
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScheduleActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(200, add.requestCode);
    }
}
