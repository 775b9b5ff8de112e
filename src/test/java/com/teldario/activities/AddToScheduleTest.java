/*
 * Adds songs to schedules from their row menus, both into a schedule that already exists and into
 * one made in the dialog. The run covers a duplicate, an overlap with the saved schedule and the
 * auto-start warning. It then checks what the alarm store holds, the alarm that was scheduled, and
 * what the new schedule's Play queues. The steps build on each other: the saved schedule and the
 * device setup come before launch, and the Teldario tab is opened only once the new schedule
 * exists.
 */
package com.teldario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import app.player.PlayerController;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.alarmservice.Alarm;
import com.teldario.alarmservice.AlarmStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** "Add to schedule" from a song's menu: into a saved schedule, or a new one made in the dialog. */
@RunWith(RobolectricTestRunner.class)
public class AddToScheduleTest {
    /**
     * The main window's decor view, set once launch returns. The helper below searches it for song
     * rows.
     */
    private View root;

    /**
     * Opens the song's row menu and fires the add-to-schedule item through the popup's own click
     * listener, then chooses the given row in the dialog that opens.
     */
    private void addToSchedule(String song, String row) {
        TestHost.tap(TestHost.rowMenu(root, song));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_add_to_schedule));
        TestHost.idle(100);
        Screens.clickInDialog(row);
    }

    @Test
    public void songsJoinASavedScheduleOrANewOneWithItsDateAndTime() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbour Bells", "Mira Holt", "Tides", 3);
        TestHost.addSong("Quiet Fields", "Mira Holt", "Tides", 2);
        TestHost.addSong("Long Road", "Otto Lane", "Rails", 70);
        // A device whose maker asks for the auto-start permission.
        ShadowBuild.setManufacturer("Xiaomi");
        // The maker's auto-start screen is registered as an activity, so the app can find it and
        // warn about it when a schedule is saved.
        shadowOf(TestHost.app().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        Alarm saved = Screens.saved("Morning run", 0, Screens.at(2, 9, 16).getTimeInMillis(), 0);
        root = TestHost.launch().getWindow().getDecorView();

        addToSchedule("Harbour Bells", "Morning run");
        // Harbour Bells is already in Morning run, so adding it again only shows this toast.
        assertEquals("Already added to the playlist", ShadowToast.getTextOfLatestToast());
        addToSchedule("Quiet Fields", "Morning run");
        // Quiet Fields joins after it, and the saved schedule lists both in order.
        assertEquals(List.of("Harbour Bells", "Quiet Fields"), Screens.storedTitles(saved.getAlarmId()));

        addToSchedule("Long Road", "New schedule");
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_playlist_name)).setText("sunday drive");
        // 9:15 with 70 s of songs runs into the saved 9:16; 9:30 is free and the maker's warning comes.
        for (int minute : new int[]{15, 30}) {
            // The date and time are picked again on every pass, so the second save uses 9:30
            // rather than the refused 9:15.
            TestHost.tap(create.findViewById(R.id.rb_once));
            Screens.pickDateAndTime(Screens.at(2, 9, minute));
            TestHost.tap(create.findViewById(R.id.btn_add));
            List<String> texts = Screens.dialogTexts();
            // The dialog's texts are passed as the failure message, so a wrong dialog shows what
            // it said.
            assertTrue(texts.toString(), texts.contains(minute == 15 ? "This schedule overlaps Morning run." : "Warning!"));
            Screens.clickInDialog("OK");
        }

        // The create dialog has closed only after the second save, which shows the overlapping one
        // was refused.
        assertFalse(create.isShowing());
        assertEquals(2, AlarmStore.count());
        Alarm made = AlarmStore.get(1);
        // The typed name is stored with its first letter capitalised.
        assertEquals("Sunday drive", made.getTitle());
        assertEquals(Screens.at(2, 9, 30).getTimeInMillis(), made.getDate());
        assertEquals(List.of("Long Road"), Screens.storedTitles(made.getAlarmId()));
        // The new schedule's alarm is the second one scheduled, and it fires at the schedule's
        // date.
        assertEquals(made.getDate(), Screens.alarms().getScheduledAlarms().get(1).getTriggerAtMs());

        // The Teldario tab, opened now, lists the new schedule; its row's Play plays its own songs.
        TestHost.tap(root, "Teldario");
        TestHost.tap(Screens.row(root, "Sunday drive"));
        Screens.clickInDialog("Play");
        // Play on that row queues only the schedule's own song.
        assertEquals(List.of("Long Road"), TestHost.titles(PlayerController.getQueue()));
    }
}
