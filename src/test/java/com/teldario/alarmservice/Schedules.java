/*
 * Helpers for the alarm tests. save builds an Alarm and stores it and its song ids through the
 * same calls the editor uses. runStartedService turns a queued start intent into a created and
 * started service. idleUntilPlaying pumps the main looper while background loading finishes.
 */
package com.teldario.alarmservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import app.db.SongListDatabase;
import app.lists.AlarmAdapter;
import app.model.Song;
import app.player.PlayerController;
import app.repository.SongRepository;

import com.teldario.TestHost;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The steps the alarm tests share: a schedule saved as the editor saves it, and the host's part of a run. */
final class Schedules {
    private Schedules() {
    }

    /** Saves a schedule with the editor's own calls: the alarm through AlarmAdapter, its song ids in SongListDatabase. */
    static Alarm save(Context context, String title, long date, boolean enabled, String... songTitles) {
        Alarm alarm = new Alarm(context);
        alarm.setTitle(title);
        alarm.setDate(date);
        alarm.setEnabled(enabled);
        ArrayList<Integer> ids = new ArrayList<>();
        // Ids follow the order of songTitles; a title matching several songs adds each of them, a
        // title matching none adds nothing.
        for (String songTitle : songTitles) {
            for (Song song : SongRepository.getAllSongs(context)) {
                if (song.title.equals(songTitle)) {
                    ids.add(song.id);
                }
            }
        }
        new AlarmAdapter(context, null).addAlarm(alarm);
        // The list's text form without brackets gives a comma-and-space list, e.g. [3, 5] becomes
        // "3, 5"; the alarm id as text is the key it is stored under.
        new SongListDatabase(context).saveAlarmSongs("" + alarm.getAlarmId(), ids.toString().replace("[", "").replace("]", ""));
        return alarm;
    }

    /** Runs the service of the given class that the app started, as the system would; null when it wasn't started. */
    static <T extends Service> ServiceController<T> runStartedService(Class<T> cls) {
        Intent intent;
        do {
            intent = shadowOf(TestHost.app()).getNextStartedService();
        } while (intent != null && !cls.getName().equals(intent.getComponent().getClassName()));
        if (intent == null) {
            return null;
        }
        ServiceController<T> controller = Robolectric.buildService(cls, intent).create();
        // Flags 0 and start id 1 deliver the found intent to onStartCommand as a first start
        // would.
        controller.startCommand(0, 1);
        return controller;
    }

    /** Waits until the player plays: the songs load on a background thread, then play on the main one. */
    static void idleUntilPlaying() throws InterruptedException {
        // Each round sleeps so the background thread can run, then idles the main looper so posted
        // playback starts; at most 250 rounds of 20 ms, and it returns silently if nothing plays,
        // leaving the caller's assertions to fail.
        for (int i = 0; i < 250 && !PlayerController.isPlaying(); i++) {
            Thread.sleep(20);
            TestHost.idle(20);
        }
    }
}
