/*
 * Drives MainActivity through the intents other apps send it and checks what PlayerController ends
 * up queuing and playing. Each case builds a fresh activity with open, which runs the activity up
 * to resumed and then idles the looper so the player can connect and start. queue then reads the
 * player's titles back in order. The playlist rows are written straight into the media store
 * through the content resolver before the intent that names them. All cases share one player, so
 * each assertion sees the queue left by the intent opened just before it.
 */
package com.teldario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.model.Song;
import app.player.PlayerController;

import com.teldario.R;
import com.teldario.TestHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Other apps start MainActivity with a search, a file or a list of songs; it plays them once the player connects. */
@RunWith(RobolectricTestRunner.class)
public class OutsideIntentsTest {
    @Test
    public void searchesUrisAndListsPlayTheSongsTheyName() throws Exception {
        TestHost.setUp();
        // Only the first file is kept, for the file Uri case below. The later cases rely on the
        // media store giving these songs ids 1, 2 and 3 in the order they are added.
        File amber = TestHost.addSong("Amber Road", "Ana Reyes", "Daybreak", 60);
        TestHost.addSong("Blue Harbour", "Ana Reyes", "Daybreak", 60);
        TestHost.addSong("Cold Stream", "Bo Lindqvist", "Harbour", 60);

        // "Play harbour": a title and an album hold the word; the intent is then spent.
        Intent search = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, "harbour");
        MainActivity main = open(search);
        // Both a title word and an album name match, so Blue Harbour and Cold Stream are queued
        // and the first of them plays.
        assertEquals(List.of("Blue Harbour", "Cold Stream"), queue());
        assertEquals("Blue Harbour", PlayerController.getCurrentSong().title);
        assertTrue(PlayerController.isPlaying());
        // The action is gone once the search is handled, so the same intent does not start
        // playback a second time.
        assertNull(main.getIntent().getAction());

        // With shuffle on (the full player's button), an artist search plays that artist's songs shuffled.
        main.findViewById(R.id.player_shuffle_button).performClick();
        open(new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, "Ana Reyes")
                .putExtra(MediaStore.EXTRA_MEDIA_ARTIST, "Ana Reyes"));
        // 1 is the mode the shuffle button sets. Shuffled order is random, so the artist's two
        // songs are compared as a set.
        assertEquals(1, PlayerController.getShuffleMode());
        assertEquals(Set.of("Amber Road", "Blue Harbour"), Set.copyOf(queue()));
        // A second click turns shuffle off again, so the later cases can check the queue's order.
        main.findViewById(R.id.player_shuffle_button).performClick();

        // A file and a media store content Uri.
        open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(amber)));
        assertEquals(List.of("Amber Road"), queue());
        // Id 3 is the third song added, Cold Stream.
        open(new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 3)));
        assertEquals(List.of("Cold Stream"), queue());

        // A playlist (long id), an album and an artist (string ids), each from its `position`.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, "Road Trip");
        // parseId takes the new playlist's row id from the Uri the insert returns.
        long playlist = ContentUris.parseId(TestHost.app().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values));
        // Play orders 1 and 2 put song 3 before song 1, against their id order, so the queue shows
        // that the playlist's order is followed.
        addMember(playlist, 3, 1);
        addMember(playlist, 1, 2);
        // Position 1 makes the second member, Amber Road, the current song while the whole
        // playlist is queued.
        open(dir("playlist").putExtra("playlistId", playlist).putExtra("position", 1));
        assertEquals(List.of("Cold Stream", "Amber Road"), queue());
        assertEquals("Amber Road", PlayerController.getCurrentSong().title);
        // idOf returns the album_id as a string; the album's two songs are queued and position 1
        // starts on Blue Harbour.
        open(dir("albums").putExtra("album", idOf("album", "Daybreak")).putExtra("position", 1));
        assertEquals(List.of("Amber Road", "Blue Harbour"), queue());
        assertEquals("Blue Harbour", PlayerController.getCurrentSong().title);
        // With no position the artist's only song plays.
        open(dir("artists").putExtra("artist", idOf("artist", "Bo Lindqvist")));
        assertEquals("Cold Stream", PlayerController.getCurrentSong().title);

        // An id that is no number plays nothing and leaves the intent as it came.
        main = open(dir("albums").putExtra("album", "Daybreak"));
        // The queue still holds what the artist case left in it.
        assertEquals(List.of("Cold Stream"), queue());
        // The type is still set, so this intent was left as it came.
        assertEquals("vnd.android.cursor.dir/albums", main.getIntent().getType());
    }

    private static Intent dir(String type) {
        return new Intent(Intent.ACTION_VIEW).setType("vnd.android.cursor.dir/" + type);
    }

    private static MainActivity open(Intent intent) {
        // setup takes the activity through create, start and resume, and the idle then lets the
        // player connect and act on the intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestHost.idle(500);
        return main;
    }

    private static List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (Song song : PlayerController.getQueue()) {
            titles.add(song.title);
        }
        return titles;
    }

    private static String idOf(String column, String name) {
        // The column and its "_id" name are joined, so "album" selects album_id from the first
        // audio row whose album matches. This expects at least one such row.
        try (Cursor c = TestHost.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{column + "_id"}, column + " = ?", new String[]{name}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Adds one song to the playlist's members Uri; PLAY_ORDER sets where it falls in that
     * playlist.
     */
    private static void addMember(long playlist, long audioId, int order) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order);
        TestHost.app().getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), values);
    }
}
