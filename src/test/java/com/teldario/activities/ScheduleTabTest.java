/*
 * Runs a saved daily schedule through its row in the Teldario tab. A playlist of two songs and a
 * schedule of two others are stored before the main screen opens. The switch turns the schedule
 * off and on and the test checks the AlarmManager alarms; then the row's dialog plays it, edits it
 * and deletes it. The edit keeps the same alarm id and swaps in the playlist's songs and two days,
 * and the delete empties the store, the stored songs and the armed alarms.
 */
package com.teldario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.player.PlayerController;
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

/** The Teldario tab over a saved schedule: its switch, then Play, Edit (saved in place) and Delete. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTabTest {
    @Test
    public void savedScheduleSwitchesPlaysIsEditedInPlaceAndDeleted() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbour Bells", "Mira Holt", "Tides", 3);
        TestHost.addSong("Quiet Fields", "Mira Holt", "Tides", 2);
        TestHost.addSong("Night Train", "Otto Lane", "Rails", 4);
        Context app = TestHost.app();
        // In the title-sorted list, places 1 and 2 are Night Train and Quiet Fields; these two
        // form the playlist Road Trip.
        PlaylistManager.addSongsToPlaylist(app, new ArrayList<>(SongRepository.getAllSongs(app).subList(1, 3)),
                PlaylistManager.createPlaylist(app, "Road Trip"), false);
        // Occurrence 1 with songs 0 and 2, Harbour Bells and Quiet Fields, is shown as every day
        // of the week at 7:30.
        Alarm saved = Screens.saved("Morning run", 1, Screens.at(0, 7, 30).getTimeInMillis(), 0, 2);
        MainActivity main = TestHost.launch();
        TestHost.tap(main.getWindow().getDecorView(), "Teldario");
        // The tab is the parent of the New schedule label, so its texts cover the schedule list.
        View tab = (View) TestHost.text(main.getWindow().getDecorView(), "New schedule").getParent();
        assertTrue(TestHost.texts(tab).containsAll(List.of("Morning run", "Mon, Tue, Wed, Thu, Fri, Sat, Sun, 7:30 AM")));
        // The armed alarm fires at the schedule's next trigger.
        assertEquals(saved.getNextTrigger(), Screens.alarms().getNextScheduledAlarm().getTriggerAtMs());

        // Off disarms it, on arms it again.
        View row = (View) TestHost.text(tab, "Morning run").getParent();
        TestHost.tap(row.findViewById(R.id.switch_on_off));
        assertTrue(TestHost.texts(tab).contains("Mon, Tue, Wed, Thu, Fri, Sat, Sun, 7:30 AM (OFF)"));
        // Switched off, the row is marked OFF and nothing is left armed.
        assertTrue(Screens.alarms().getScheduledAlarms().isEmpty());
        TestHost.tap(row.findViewById(R.id.switch_on_off));
        // Switched on again, the schedule is armed at the same next trigger.
        assertEquals(saved.getNextTrigger(), Screens.alarms().getNextScheduledAlarm().getTriggerAtMs());

        TestHost.tap(row);
        Screens.clickInDialog("Play");
        // Play queues the schedule's stored songs and starts the first.
        assertEquals(List.of("Harbour Bells", "Quiet Fields"), TestHost.titles(PlayerController.getQueue()));
        assertEquals("Harbour Bells", PlayerController.getCurrentSong().title);
        assertTrue(PlayerController.isPlaying());

        // Edit: the editor shows the schedule with its songs ticked; a playlist and two days replace them.
        TestHost.tap(row);
        Screens.clickInDialog("Edit");
        ScheduleActivity editor = Screens.editor(main);
        View screen = editor.getWindow().getDecorView();
        EditText name = editor.findViewById(R.id.et_playlist_name);
        assertEquals("Morning run", name.getText().toString());
        // The stored song's row has its tick showing.
        assertEquals(View.VISIBLE, Screens.row(screen, "Harbour Bells").findViewById(R.id.check_img).getVisibility());
        TestHost.tap(editor.findViewById(R.id.rb_playlist));
        TestHost.tap(Screens.row(screen, "Road Trip"));
        // Typed in lower case, the name is saved capitalised, as the check below shows.
        name.setText("morning run");
        TestHost.tap(editor.findViewById(R.id.rb_weekly));
        // The day dialog opens with all seven days ticked; each click unticks one, leaving Monday
        // and Friday.
        for (String day : List.of("Tuesday", "Wednesday", "Thursday", "Saturday", "Sunday")) {
            Screens.clickInDialog(day);
        }
        Screens.clickInDialog("Next");
        Screens.pickTime(6, 15);
        assertTrue(TestHost.texts(screen).contains("Schedule: Mon, Fri, 6:15 AM"));
        TestHost.tap(screen, "Save schedule");
        Screens.clickInDialog("OK");
        assertEquals("Teldario updated successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AlarmStore.count());
        Alarm edited = AlarmStore.get(0);
        // The same id shows the schedule was updated in place, not added anew.
        assertEquals(saved.getAlarmId(), edited.getAlarmId());
        assertEquals("Morning run", edited.getTitle());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(edited.getNextTrigger());
        // The next trigger falls on a Monday or a Friday at 6:15, whichever comes first.
        assertTrue(List.of(Calendar.MONDAY, Calendar.FRIDAY).contains(at.get(Calendar.DAY_OF_WEEK)));
        assertEquals(6 * 60 + 15, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // The playlist's songs replace the ones stored before.
        assertEquals(List.of("Night Train", "Quiet Fields"), Screens.storedTitles(edited.getAlarmId()));
        assertEquals(edited.getNextTrigger(), Screens.alarms().getNextScheduledAlarm().getTriggerAtMs());

        TestHost.tap(row);
        Screens.clickInDialog("Delete");
        Screens.clickInDialog("Yes");
        assertEquals(0, AlarmStore.count());
        // Deleting the schedule also removes its stored songs.
        assertTrue(Screens.storedTitles(saved.getAlarmId()).isEmpty());
        assertTrue(Screens.alarms().getScheduledAlarms().isEmpty());
        assertTrue(TestHost.texts(tab).contains("No schedules"));
    }
}
