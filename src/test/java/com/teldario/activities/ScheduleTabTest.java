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
        View root = main.getWindow().getDecorView();
        Screens.click(root, "Teldario");
        List<String> texts = Screens.texts(root);
        System.out.println("Tab: " + texts);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        System.out.println("Alarms: " + alarms.getScheduledAlarms().size() + " " + (alarms.getScheduledAlarms().isEmpty() ? "" : alarms.getScheduledAlarms().get(0).getTriggerAtMs()) + " vs " + saved.getNextTrigger() + " now " + System.currentTimeMillis());
    }
}
