/*
 * Exercises MusicService through PlayerController on a two-song queue backed by Robolectric's
 * media player. It binds the service, plays, skips, lets songs end by advancing the main looper's
 * clock, and toggles shuffle and repeat, checking the current song, play state and change
 * broadcasts after each step. A registered receiver records each action's suffix in sent, and
 * assertSent clears it, so every check sees only the broadcasts of the step before it.
 */
package com.teldario.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import app.model.Song;
import app.player.PlayerController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private final Song one = new Song(1, "One", 3000, "/music/one.mp3", 1, "Album", 1, "Artist");
    private final Song two = new Song(2, "Two", 4000, "/music/two.mp3", 1, "Album", 1, "Artist");
    private final List<String> sent = new ArrayList<>();

    @Test
    public void queuePlaysInOrderAndFollowsRepeatAndShuffleModes() {
        // Host setup, as the device provides it: the files' durations and the service binding.
        for (Song song : Arrays.asList(one, two)) {
            // Each path gets its song's duration (3000 and 4000 ms) and no preparation delay, so a
            // song ends after exactly that much looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.path), new ShadowMediaPlayer.MediaInfo((int) song.duration, 0));
        }
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
        // bindService for MusicService now connects to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), controller.get().onBind(new Intent()));
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"playstatechanged", "metachanged", "queuechanged", "repeatmodechanged", "shufflemodechanged"}) {
            filter.addAction("com.teldario." + action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction().substring("com.teldario.".length()));
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        PlayerController.PlaybackBinding binding = PlayerController.bindPlayback(app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        // The connection is delivered on the main looper, so isConnected holds only after this
        // idle.
        idle(0);
        assertTrue(PlayerController.isConnected());

        PlayerController.play(new ArrayList<>(Arrays.asList(one, two)), 0, true);
        idle(0);
        assertPlaying(one, "queuechanged", "metachanged", "playstatechanged");

        PlayerController.skipNext();
        idle(0);
        assertPlaying(two, "metachanged", "playstatechanged");

        // Repeat off: the last song ends the queue.
        idle(two.duration);
        assertFalse(PlayerController.isPlaying());
        assertSame(two, PlayerController.getCurrentSong());
        assertSent("playstatechanged");

        // Shuffle on puts the current song first, so the other one follows it.
        PlayerController.toggleShuffle();
        idle(0);
        assertEquals(Arrays.asList(two, one), PlayerController.getQueue());
        assertSent("shufflemodechanged", "queuechanged");
        PlayerController.resume();
        idle(two.duration);
        assertPlaying(one, "playstatechanged", "metachanged");

        // Shuffle off brings back the given order; repeat all wraps from the last song.
        PlayerController.toggleShuffle();
        PlayerController.toggleRepeat();
        PlayerController.skipNext();
        idle(0);
        // One toggle from off gives mode 1, repeat all; shuffle off restored one, two with one at
        // index 0, so skipNext lands on two at index 1.
        assertEquals(1, PlayerController.getRepeatMode());
        assertEquals(1, PlayerController.getCurrentIndex());
        assertPlaying(two, "shufflemodechanged", "queuechanged", "repeatmodechanged", "metachanged");
        idle(two.duration);
        assertPlaying(one, "metachanged");

        // Repeat one plays the same song again.
        PlayerController.toggleRepeat();
        idle(one.duration);
        // The second toggle gives mode 2; one ending after its 3000 ms starts one again and sends
        // metachanged.
        assertEquals(2, PlayerController.getRepeatMode());
        assertPlaying(one, "repeatmodechanged", "metachanged");

        PlayerController.unbindPlayback(binding);
        controller.destroy();
        assertFalse(PlayerController.isConnected());
    }

    private void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs everything due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertPlaying(Song song, String... actions) {
        assertTrue(PlayerController.isPlaying());
        assertSame(song, PlayerController.getCurrentSong());
        assertSent(actions);
    }

    private void assertSent(String... actions) {
        // containsAll ignores order and extra actions.
        assertTrue("sent " + sent, sent.containsAll(Arrays.asList(actions)));
        sent.clear();
    }
}
