package com.teldario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import app.db.SongListDatabase;
import app.repository.SongRepository;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.alarmservice.Alarm;
import com.teldario.alarmservice.AlarmStore;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The editor's save checks in their order, each mistake once, with songs from a folder. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSaveChecksTest {
    @Test
    public void eachMistakeIsToldInTurnAndAnOverlapIsAConflict() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbour Bells", "Mira Holt", "Tides", 3);
        // A 70 s song in the folder Road, as an mp3 file.
        File wav = TestHost.addSong("Long Road", "Otto Lane", "Rails", 70);
        File mp3 = new File(new File(wav.getParentFile().getParentFile(), "Road"), "Long Road.mp3");
        mp3.getParentFile().mkdirs();
        assertTrue(wav.renameTo(mp3));
        ContentValues path = new ContentValues();
        path.put(MediaStore.Audio.Media.DATA, mp3.getPath());
        Context app = TestHost.app();
        app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, path,
                MediaStore.Audio.Media.DATA + " = ?", new String[]{wav.getPath()});
        // Saved for tomorrow at 9:01, which a 70 s schedule from 9:00 runs into.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 1);
        tomorrow.set(Calendar.SECOND, 0);
        Alarm saved = new Alarm(app);
        saved.setTitle("Morning run");
        saved.setDate(tomorrow.getTimeInMillis());
        AlarmStore.getInstance(app);
        AlarmStore.add(saved);
        new SongListDatabase(app).saveAlarmSongs("" + saved.getAlarmId(), "" + SongRepository.getAllSongs(app).get(0).id);

        MainActivity main = TestHost.launch();
        Screens.click(main.getWindow().getDecorView(), "Teldario");
        Screens.click(main.getWindow().getDecorView(), "New schedule");
        ScheduleActivity editor = Robolectric.buildActivity(ScheduleActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        TestHost.idle(500);
        View screen = editor.getWindow().getDecorView();
        View save = editor.findViewById(R.id.btn_add);

        Screens.click(save);
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_playlist_name)).setText("drive");
        Screens.click(save);
        assertEquals("Please select a time or days", ShadowToast.getTextOfLatestToast());

        Screens.click(editor.findViewById(R.id.rb_weekly));
        for (String day : List.of("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")) {
            Screens.clickInDialog(day);
        }
        Screens.clickInDialog("Next");
        Screens.pickTime(8, 0);
        Screens.click(save);
        assertEquals("Please select the days", ShadowToast.getTextOfLatestToast());

        Calendar today = Calendar.getInstance();
        Screens.click(editor.findViewById(R.id.rb_once));
        Screens.pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        Screens.pickTime(0, 0);
        Screens.click(save);
        assertEquals("Please select songs", ShadowToast.getTextOfLatestToast());

        Screens.click(editor.findViewById(R.id.rb_folder));
        TestHost.idle(500);
        Screens.click(Screens.row(screen, "Road (1)"));
        Screens.click(save);
        assertEquals("The schedule time must be later than now", ShadowToast.getTextOfLatestToast());

        Screens.click(editor.findViewById(R.id.rb_once));
        Screens.pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        Screens.pickTime(9, 0);
        Screens.click(save);
        assertTrue(Screens.dialogTexts().containsAll(List.of("Conflict !", "This schedule overlaps Morning run.")));
        assertEquals(1, AlarmStore.count());
    }
}
