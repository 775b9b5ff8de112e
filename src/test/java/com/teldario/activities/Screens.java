package com.teldario.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.db.SongListDatabase;
import app.model.Song;
import app.repository.SongRepository;

import com.teldario.TestHost;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** What a person sees and taps on the schedule screens and their dialogs. */
final class Screens {
    private Screens() {
    }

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
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View view) {
        view.performClick();
        TestHost.idle(100);
    }

    static void click(View root, String text) {
        click(find(root, text));
    }

    /** Taps a button or list row of the latest dialog by its text. */
    static void clickInDialog(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView list = listIn(root);
        if (list != null) {
            for (int i = 0; i < list.getCount(); i++) {
                if (text.equals(list.getItemAtPosition(i).toString())) {
                    list.performItemClick(null, i, i);
                    TestHost.idle(100);
                    return;
                }
            }
        }
        click(root, text);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The titles of the songs stored for a schedule, in their stored order. */
    static List<String> storedTitles(long alarmId) {
        String ids = new SongListDatabase(TestHost.app()).getSongIds("" + alarmId).toString();
        return titles(SongRepository.getSongsByIds(TestHost.app(), ids.replace("[", "").replace("]", "")));
    }

    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    /** The list row that shows this text. */
    static View row(View root, String text) {
        View row = find(root, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(year, month, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Shown again, the framework's clock picker can keep its old hour on the first set.
        dialog.updateTime(hour, minute);
        dialog.updateTime(hour, minute);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
