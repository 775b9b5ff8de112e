/*
 * Turns what a person does on the schedule screens into calls: find a text and climb to its
 * tappable row, tap dialog items, pick dates and times, and open the editor that the main screen
 * started. It also reads back what the app stored, in the AlarmStore, in SongListDatabase and in
 * the AlarmManager shadow, and saved writes a schedule there directly. Song ids travel as a
 * comma-separated string, made from a List's toString with its brackets removed.
 */
package com.teldario.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import app.db.SongListDatabase;
import app.repository.SongRepository;

import com.teldario.TestHost;
import com.teldario.alarmservice.Alarm;
import com.teldario.alarmservice.AlarmStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The schedule screens and dialogs as a person sees and taps them, and what the app stored. */
final class Screens {
    static List<String> dialogTexts() {
        return TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The tappable list row that shows this text. */
    static View row(View root, String text) {
        // Climbs from the text view through its parents until one has a click listener.
        View row = TestHost.text(root, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps a list row or a button of the latest dialog by its text. */
    static void clickInDialog(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A dialog with a list is matched on each item's text; any other dialog falls back to
        // tapping a view with that text.
        ListView list = (ListView) TestHost.find(root, v -> v instanceof ListView);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i).toString())) {
                // The item click goes through the list's listener with no view and with the
                // position as its id.
                list.performItemClick(null, i, i);
                TestHost.idle(100);
                return;
            }
        }
        TestHost.tap(root, text);
    }

    /** A time of day so many days from today, to the minute. */
    static Calendar at(int days, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, days);
        // Keeps the shifted date and sets the clock time with zero seconds; at(1, 9, 1) is
        // tomorrow at 9:01:00.000.
        at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    /** Picks the day in the date dialog and then its time in the time dialog that follows. */
    static void pickDateAndTime(Calendar at) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        // The date dialog's OK opens the time dialog that pickTime then reads.
        TestHost.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        pickTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Shown again, the framework's clock picker can keep its old hour on the first set.
        dialog.updateTime(hour, minute);
        dialog.updateTime(hour, minute);
        // OK passes the set time on to the editor.
        TestHost.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The editor that the main screen started, with its songs loaded. */
    static ScheduleActivity editor(MainActivity main) {
        // The editor is built from the intent the main screen started for a result, so it gets the
        // same extras.
        ScheduleActivity editor = Robolectric.buildActivity(ScheduleActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // The idle gives the editor time to load its songs.
        TestHost.idle(500);
        return editor;
    }

    /** A schedule saved on an earlier run, with the songs at these places of the title-sorted list. */
    static Alarm saved(String title, int occurrence, long date, int... songs) {
        Context app = TestHost.app();
        Alarm alarm = new Alarm(app);
        alarm.setTitle(title);
        alarm.setOccurrence(occurrence);
        alarm.setDate(date);
        // The store is created for this context before the alarm is added.
        AlarmStore.getInstance(app);
        AlarmStore.add(alarm);
        List<Integer> ids = new ArrayList<>();
        for (int song : songs) {
            // Each number is a place in getAllSongs' list, turned into that song's id.
            ids.add(SongRepository.getAllSongs(app).get(song).id);
        }
        // toString gives "[4, 7]", say; removing the brackets stores "4, 7" under the alarm id.
        new SongListDatabase(app).saveAlarmSongs("" + alarm.getAlarmId(), ids.toString().replaceAll("[\\[\\]]", ""));
        return alarm;
    }

    /** The titles of the songs stored for a schedule, in their stored order. */
    static List<String> storedTitles(long alarmId) {
        // The stored ids come back as a list string and lose their brackets the same way before
        // the lookup.
        String ids = new SongListDatabase(TestHost.app()).getSongIds("" + alarmId).toString();
        return TestHost.titles(SongRepository.getSongsByIds(TestHost.app(), ids.replaceAll("[\\[\\]]", "")));
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) TestHost.app().getSystemService(Context.ALARM_SERVICE));
    }
}
