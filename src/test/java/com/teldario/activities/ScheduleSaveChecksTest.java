/*
 * Makes each of the editor's save checks fail in turn, fixing one mistake before the next save.
 * The order of the toasts therefore shows the order of the checks: a name, a time or days, days,
 * songs, then a time later than now. One song is moved into a folder named Road and its media
 * store path updated, so the folder tab lists it. A schedule saved for 9:01 tomorrow then makes a
 * 9:00 save with that 70 s song overlap it, which ends in a conflict dialog and no new alarm.
 */
package com.teldario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.alarmservice.AlarmStore;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The editor's save checks in their order, each mistake once, with songs from a folder. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSaveChecksTest {
    /**
     * Set once the editor is open; both helpers act on it.
     */
    private ScheduleActivity editor;

    /**
     * Each save taps the add button and then checks the latest toast.
     */
    private void save(String toast) {
        TestHost.tap(editor.findViewById(R.id.btn_add));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void once(Calendar at) {
        TestHost.tap(editor.findViewById(R.id.rb_once));
        Screens.pickDateAndTime(at);
    }

    @Test
    public void eachMistakeIsToldInTurnAndAnOverlapIsAConflict() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbour Bells", "Mira Holt", "Tides", 3);
        // A 70 s song kept as an mp3 file in the folder Road.
        File wav = TestHost.addSong("Long Road", "Otto Lane", "Rails", 70);
        // Road is made beside the folder the song was written to.
        File mp3 = new File(new File(wav.getParentFile().getParentFile(), "Road"), "Long Road.mp3");
        mp3.getParentFile().mkdirs();
        assertTrue(wav.renameTo(mp3));
        ContentValues path = new ContentValues();
        path.put(MediaStore.Audio.Media.DATA, mp3.getPath());
        // Only the row whose DATA still holds the old path is changed, so the media store points
        // at the moved file.
        TestHost.app().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, path,
                MediaStore.Audio.Media.DATA + " = ?", new String[]{wav.getPath()});
        // Occurrence 0 and no songs, tomorrow at 9:01: just enough to collide with.
        Screens.saved("Morning run", 0, Screens.at(1, 9, 1).getTimeInMillis(), 0);

        MainActivity main = TestHost.launch();
        TestHost.tap(main.getWindow().getDecorView(), "Teldario");
        TestHost.tap(main.getWindow().getDecorView(), "New schedule");
        editor = Screens.editor(main);
        View screen = editor.getWindow().getDecorView();

        save("Please enter a name");
        ((EditText) editor.findViewById(R.id.et_playlist_name)).setText("drive");
        // The weekly path follows, through its day and time dialogs; its save still reports no
        // days chosen.
        save("Please select a time or days");
        TestHost.tap(editor.findViewById(R.id.rb_weekly));
        for (String day : List.of("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")) {
            Screens.clickInDialog(day);
        }
        Screens.clickInDialog("Next");
        Screens.pickTime(8, 0);
        save("Please select the days");
        // Today at 0:00 is already past, but that check only fails once songs are chosen.
        once(Screens.at(0, 0, 0));
        save("Please select songs");
        TestHost.tap(editor.findViewById(R.id.rb_folder));
        // The folder row shows its name and the number of songs in it.
        TestHost.tap(Screens.row(screen, "Road (1)"));
        save("The schedule time must be later than now");

        // 9:00 with 70 s of songs runs into the saved 9:01.
        once(Screens.at(1, 9, 0));
        TestHost.tap(editor.findViewById(R.id.btn_add));
        assertTrue(Screens.dialogTexts().containsAll(List.of("Conflict !", "This schedule overlaps Morning run.")));
        // The conflict stores nothing; only the earlier schedule is there.
        assertEquals(1, AlarmStore.count());
    }
}
