/*
 * Walks the schedule editor from the main screen for a one-time schedule: it names it, picks a
 * date and a time, finds and ticks two songs, previews one, then saves through the menu. The
 * assertions check the toast, the one stored alarm with its capitalised title and its date, the
 * stored songs, and the AlarmManager alarm armed at that same time. A song is played before the
 * editor opens, so the last checks can show that leaving the editor plays it again.
 */
package com.teldario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/** A new schedule in the editor: name, a date and time, songs found by search, a preview, then save. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEditorTest {
    @Test
    public void newOnceScheduleIsSavedArmedAndThePlayerComesBack() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbour Bells", "Mira Holt", "Tides", 3);
        TestHost.addSong("Quiet Fields", "Mira Holt", "Tides", 2);
        TestHost.addSong("Night Train", "Otto Lane", "Rails", 4);
        MainActivity main = TestHost.launch();
        View root = main.getWindow().getDecorView();
        // This song plays before the editor opens; it is what the player must return to at the
        // end.
        TestHost.tap(Screens.row(root, "Quiet Fields"));
        TestHost.tap(root, "Teldario");
        TestHost.tap(root, "New schedule");
        ScheduleActivity editor = Screens.editor(main);
        View screen = editor.getWindow().getDecorView();
        ((EditText) editor.findViewById(R.id.et_playlist_name)).setText("evening walk");
        // Three days ahead at 18:45, so the time always lies in the future.
        Calendar at = Screens.at(3, 18, 45);
        TestHost.tap(editor.findViewById(R.id.rb_once));
        Screens.pickDateAndTime(at);
        // Back to the songs, the name and the schedule stay as chosen.
        TestHost.tap(editor.findViewById(R.id.rb_songs));

        EditText search = editor.findViewById(R.id.search);
        search.setText("train");
        // The search narrows the list to titles that hold the text.
        assertTrue(TestHost.texts(screen).contains("Night Train"));
        assertFalse(TestHost.texts(screen).contains("Harbour Bells"));
        // Clearing the search brings back the full list, so Harbour Bells can be ticked.
        search.setText("");
        TestHost.tap(Screens.row(screen, "Harbour Bells"));
        View train = Screens.row(screen, "Night Train");
        TestHost.tap(train);
        // The preview button plays the song through the shared player.
        TestHost.tap(train.findViewById(R.id.play_pause_button));
        assertEquals("Night Train", PlayerController.getCurrentSong().title);
        // Paused and played again, the preview's bars run no more animations than before.
        TestHost.settle(200);
        // Settling first lets the bars' animations start before they are counted.
        int animations = AnimationHandler.getAnimationCount();
        TestHost.tap(train.findViewById(R.id.indicator));
        TestHost.tap(train.findViewById(R.id.play_pause_button));
        // If pausing and playing again added animators without ending the old ones, this count
        // would grow.
        assertEquals(animations, AnimationHandler.getAnimationCount());

        shadowOf(editor).clickMenuItem(R.id.action_save);
        TestHost.idle(100);
        // The save asks for confirmation before it stores the schedule.
        Screens.clickInDialog("OK");

        assertEquals("Teldario created successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AlarmStore.count());
        Alarm saved = AlarmStore.get(0);
        // The name typed in lower case is stored with its first letter capitalised.
        assertEquals("Evening walk", saved.getTitle());
        assertEquals(at.getTimeInMillis(), saved.getDate());
        assertEquals(List.of("Harbour Bells", "Night Train"), Screens.storedTitles(saved.getAlarmId()));
        // The armed alarm fires at the picked time, to the millisecond.
        assertEquals(at.getTimeInMillis(), Screens.alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertTrue(editor.isFinishing());
        // Leaving the editor gives the player back the song it played before the preview.
        assertEquals("Quiet Fields", PlayerController.getCurrentSong().title);
        assertTrue(PlayerController.isPlaying());
    }
}
