package com.teldario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.model.Song;
import app.repository.SongRepository;
import app.util.PlaylistManager;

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
import org.robolectric.shadows.ShadowToast;

/** Editing a saved schedule: its songs come back, a playlist replaces them, weekly days, saved in place. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEditTest {
    @Test
    public void editedScheduleKeepsItsIdAndTakesThePlaylistAndDays() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbour Bells", "Mira Holt", "Tides", 3);
        TestHost.addSong("Quiet Fields", "Mira Holt", "Tides", 2);
        TestHost.addSong("Night Train", "Otto Lane", "Rails", 4);
        Context app = TestHost.app();
        ArrayList<Song> songs = SongRepository.getAllSongs(app);
        PlaylistManager.addSongsToPlaylist(app, new ArrayList<>(songs.subList(1, 3)), PlaylistManager.createPlaylist(app, "Road Trip"), false);
        Alarm saved = Screens.saved("Morning run", 1, System.currentTimeMillis(), 0);

        MainActivity main = TestHost.launch();
        View root = main.getWindow().getDecorView();
        Screens.click(root, "Teldario");
        Screens.click((View) Screens.find(root, "Morning run").getParent());
        Screens.clickInDialog("Edit");
        ScheduleActivity editor = Screens.editor(main);
        View screen = editor.getWindow().getDecorView();
        assertEquals("Morning run", ((EditText) editor.findViewById(R.id.et_playlist_name)).getText().toString());
        assertEquals(View.VISIBLE, Screens.row(screen, "Harbour Bells").findViewById(R.id.check_img).getVisibility());

        Screens.click(editor.findViewById(R.id.rb_playlist));
        Screens.click(Screens.row(screen, "Road Trip"));
        ((EditText) editor.findViewById(R.id.et_playlist_name)).setText("morning run");
        Screens.click(editor.findViewById(R.id.rb_weekly));
        for (String day : List.of("Tuesday", "Wednesday", "Thursday", "Saturday", "Sunday")) {
            Screens.clickInDialog(day);
        }
        Screens.clickInDialog("Next");
        Screens.pickTime(6, 15);
        assertTrue(Screens.texts(screen).contains("Schedule: Mon, Fri, 6:15 AM"));
        Screens.click(screen, "Save schedule");
        Screens.clickInDialog("OK");

        assertEquals("Teldario updated successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AlarmStore.count());
        Alarm edited = AlarmStore.get(0);
        assertEquals(saved.getAlarmId(), edited.getAlarmId());
        assertEquals("Morning run", edited.getTitle());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(edited.getNextTrigger());
        assertTrue(List.of(Calendar.MONDAY, Calendar.FRIDAY).contains(next.get(Calendar.DAY_OF_WEEK)));
        assertEquals(6 * 60 + 15, next.get(Calendar.HOUR_OF_DAY) * 60 + next.get(Calendar.MINUTE));
        assertEquals(List.of("Night Train", "Quiet Fields"), Screens.storedTitles(edited.getAlarmId()));
        assertEquals(edited.getNextTrigger(), Screens.alarms().getNextScheduledAlarm().getTriggerAtMs());
    }
}
