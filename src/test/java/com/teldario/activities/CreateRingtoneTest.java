/*
 * Runs the trimmer from start to finish on a 5-second WAV song. The Trimmer tab's row button
 * starts an edit intent, which is used to build the trimmer activity. The start marker is moved
 * with the D-pad, and the end marker is moved with a touch drag. Saving writes the range between
 * them as a new WAV file beside the song. The test waits for the loading dialog to close, checks
 * the file's size, and then checks that the clip follows the original in both the Trimmer and All
 * Songs lists.
 */
package com.teldario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.views.MarkerView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateRingtoneTest {
    @Test
    public void trimmerTabSavesTheRangeBetweenTheMarkersAsANewSongInBothLists() throws Exception {
        TestHost.setUp();
        File song = TestHost.addSong("Bell Tower", "Ines Faro", "Chimes", 5);
        MainActivity main = TestHost.launch();

        // Trimmer tab, then the song row's cutter button.
        TestHost.tap(main.getWindow().getDecorView(), "Trimmer");
        TestHost.idle(500);
        // On the Trimmer page the row's menu button is the cutter, so clicking it starts the
        // trimmer instead of opening a popup.
        TestHost.rowMenu(MainActivity.sectionsAdapter.getItem(3).getView(), "Bell Tower").performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, started.getAction());
        // Made visible so that its views are laid out and have real widths, which the drag step
        // below is computed from.
        CreateRingtone trimmer = Robolectric.buildActivity(CreateRingtone.class, started).setup().visible().get();
        TestHost.idle(100);
        assertEquals("Bell Tower", text(trimmer, R.id.song_title));
        // The length is shown with tenths of a second, so the 5-second song reads 0:05.0.
        assertEquals("0:05.0", text(trimmer, R.id.song_length));

        // The start marker takes the D-pad: ten steps right put it at 1.0 s.
        MarkerView start = trimmer.findViewById(R.id.start_marker);
        start.requestFocus();
        // Each press is a down and an up event. Ten presses giving 1.0 s means each press moves
        // the marker 0.1 s.
        for (int i = 0; i < 10; i++) {
            trimmer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            trimmer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals("0:01.0", text(trimmer, R.id.start_time));

        // The end marker is dragged left by three tenths of the track: 5.0 s - 1.5 s = 3.5 s.
        MarkerView end = trimmer.findViewById(R.id.end_marker);
        // The marker can travel the track's width less its own, so three tenths of that span is
        // three tenths of the 5-second song, which is 1.5 s.
        float step = (trimmer.findViewById(R.id.trim_track).getWidth() - end.getWidth()) * 0.3f;
        long now = SystemClock.uptimeMillis();
        // All three events share one down time, so they form a single gesture that starts at x 300
        // and ends one step to the left.
        end.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
        end.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300 - step, 10, 0));
        end.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300 - step, 10, 0));
        assertEquals("0:03.5", text(trimmer, R.id.end_time));

        // Returns true only if the save item exists and was handled.
        assertTrue(shadowOf(trimmer).clickMenuItem(R.id.action_save_clip));
        assertTrue(CreateRingtone.loadingDialog.isShowing());
        // The clip is written off the main thread, so the test sleeps in real time and runs the
        // looper between checks. It gives up after 50 rounds, about a second of real time.
        for (int i = 0; i < 50 && CreateRingtone.loadingDialog.isShowing(); i++) {
            Thread.sleep(20);
            TestHost.idle(50);
        }
        assertFalse(CreateRingtone.loadingDialog.isShowing());

        // A 2.5 s clip beside the original: the 44-byte header and 2.5 s of 8 kHz 16-bit mono samples.
        File clip = new File(song.getParentFile(), "Bell Tower-trim.wav");
        // 3.5 s minus 1.0 s is 2.5 s. At 8000 samples a second and 2 bytes per sample that is 2500
        // times 16, or 40000 bytes after the 44-byte header.
        assertEquals(44 + 2500 * 16, clip.length());

        // The clip follows the song in the Trimmer list and in All Songs.
        TestHost.idle(500);
        // In the lists, lengths drop the tenths, so the 2.5-second clip shows as 0:02.
        List<String> expected = List.of("Bell Tower", "0:05", "Bell Tower (trim)", "0:02");
        assertEquals(expected, rowTexts(MainActivity.sectionsAdapter.getItem(3).getView()));
        TestHost.tap(main.getWindow().getDecorView(), "All Songs");
        TestHost.idle(500);
        assertEquals(expected, rowTexts(MainActivity.sectionsAdapter.getItem(1).getView()));
    }

    private static String text(CreateRingtone activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the list's rows, as a person sees them. */
    private static List<String> rowTexts(View page) {
        // Only the page's song list is read, so tab titles and other page texts stay out of the
        // comparison.
        return TestHost.texts(page.findViewById(R.id.recycler_all));
    }
}
