package com.teldario.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.db.SongListDatabase;
import app.model.Song;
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
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        TestHost.visibleTexts(root, texts);
        return texts;
    }

    static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The shown view whose text is exactly this one. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The tappable list row that shows this text. */
    static View row(View root, String text) {
        View row = find(root, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    static void click(View view) {
        view.performClick();
        TestHost.idle(100);
    }

    static void click(View root, String text) {
        click(find(root, text));
    }

    /** Taps a list row or a button of the latest dialog by its text. */
    static void clickInDialog(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView list = list(root);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(null, i, i);
                TestHost.idle(100);
                return;
            }
        }
        click(root, text);
    }

    private static ListView list(View view) {
        ListView found = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = list(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** A time of day so many days from today, to the minute. */
    static Calendar at(int days, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, days);
        at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    /** Picks the day in the date dialog and then its time in the time dialog that follows. */
    static void pickDateAndTime(Calendar at) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        pickTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Shown again, the framework's clock picker can keep its old hour on the first set.
        dialog.updateTime(hour, minute);
        dialog.updateTime(hour, minute);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The editor that the main screen started, with its songs loaded. */
    static ScheduleActivity editor(MainActivity main) {
        ScheduleActivity editor = Robolectric.buildActivity(ScheduleActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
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
        AlarmStore.getInstance(app);
        AlarmStore.add(alarm);
        List<Integer> ids = new ArrayList<>();
        for (int song : songs) {
            ids.add(SongRepository.getAllSongs(app).get(song).id);
        }
        new SongListDatabase(app).saveAlarmSongs("" + alarm.getAlarmId(), ids.toString().replaceAll("[\\[\\]]", ""));
        return alarm;
    }

    /** The titles of the songs stored for a schedule, in their stored order. */
    static List<String> storedTitles(long alarmId) {
        String ids = new SongListDatabase(TestHost.app()).getSongIds("" + alarmId).toString();
        return titles(SongRepository.getSongsByIds(TestHost.app(), ids.replaceAll("[\\[\\]]", "")));
    }

    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) TestHost.app().getSystemService(Context.ALARM_SERVICE));
    }
}
