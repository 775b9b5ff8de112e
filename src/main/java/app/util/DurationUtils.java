/*
 * Formats song data for display and works on lists of songs. Durations become clock text and
 * counts get a plural. Artist/album or label/duration pairs go through one concatenate helper that
 * drops empty parts. It also sums song lengths and deletes songs from both storage and the media
 * store.
 */
package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.provider.MediaStore;

import app.model.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/** Text for durations, counts and song subtitles; song totals and deletion. */
public class DurationUtils {
    private static final String SEPARATOR = " \u2022 ";

    /** "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long millis) {
        // Division truncates, so 59,999 ms is "0:59"; 3,725,000 ms is 3,725 s, giving hours 1,
        // minutes 62 % 60 = 2 and "1:02:05".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds % 60);
    }

    /** The song's length as "m:ss". */
    public static String formatDuration(Song song) {
        return formatDuration(song.duration);
    }

    /** The artist and album line of a song. */
    public static String formatSubtitle(Song song) {
        return concatenate(song.artistName, song.albumName);
    }

    public static String formatSongCount(Context context, int count) {
        // Only 1 is singular, so 0 gives "0 songs".
        return count + (count == 1 ? " song" : " songs");
    }

    public static String formatWithLabel(String label, String duration) {
        return concatenate(label, duration);
    }

    /** The two parts joined by a dot; an empty part is left out. */
    public static String concatenate(String first, String second) {
        // Both null or empty gives an empty string, never null.
        if (first == null || first.isEmpty()) {
            return second == null ? "" : second;
        }
        if (second == null || second.isEmpty()) {
            return first;
        }
        return first + SEPARATOR + second;
    }

    /** The total length of the songs in milliseconds. */
    public static long getDuration(Context context, ArrayList<Song> songs) {
        // An empty list gives 0.
        long total = 0;
        for (Song song : songs) {
            total += song.duration;
        }
        return total;
    }

    /** Deletes the songs' files and their media store rows. */
    public static void deleteSongs(Context context, ArrayList<Song> songs) {
        for (Song song : songs) {
            // Each song's file is deleted before its media store row, one song at a time.
            new File(song.path).delete();
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id), null, null);
        }
    }
}
