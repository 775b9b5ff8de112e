/*
 * Loads music from the media store's external audio table into Song objects. getSongs is the
 * single query path: it always adds the is-music filter and reads rows through readSong, which
 * other loaders share. getSongsByIds and placeholders build an IN clause on top of it.
 */
package app.repository;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.model.Song;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SongRepository {
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ARTIST
    };
    private static final String BY_TITLE = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE";

    public static ArrayList<Song> getAllSongs(Context context) {
        return getSongs(context, null, null, BY_TITLE);
    }

    /** The songs of an id list such as "3, 7, 12", in the list's order; ids no longer on the device are left out. */
    public static ArrayList<Song> getSongsByIds(Context context, String ids) {
        ArrayList<String> idList = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                // Parsing then printing turns an id such as " 07" into "7" so it matches
                // String.valueOf(song.id) below; text that is not a number throws
                // NumberFormatException.
                idList.add(String.valueOf(Integer.parseInt(id.trim())));
            }
        }
        ArrayList<Song> result = new ArrayList<>();
        if (idList.isEmpty()) {
            return result;
        }
        Map<String, Song> byId = new LinkedHashMap<>();
        // No sort order is requested, so results are keyed by id and put back in idList's order;
        // e.g. "3, 7, 12" with 7 gone gives songs 3 then 12, and a repeated id gives its song
        // twice.
        for (Song song : getSongs(context, MediaStore.Audio.Media._ID + " IN (" + placeholders(idList.size()) + ")",
                idList.toArray(new String[0]), null)) {
            byId.put(String.valueOf(song.id), song);
        }
        for (String id : idList) {
            if (byId.containsKey(id)) {
                result.add(byId.get(id));
            }
        }
        return result;
    }

    /** The music files matching a selection over the media store's audio columns. */
    public static ArrayList<Song> getSongs(Context context, String selection, String[] selectionArgs, String sortOrder) {
        String music = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        ArrayList<Song> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selection == null ? music : music + " AND (" + selection + ")", selectionArgs, sortOrder);
        if (cursor == null) {
            return songs;
        }
        while (cursor.moveToNext()) {
            songs.add(readSong(cursor));
        }
        cursor.close();
        return songs;
    }

    /** A song from a cursor whose columns are the audio id, title, duration, data, album id, album, artist id, artist. */
    public static Song readSong(Cursor cursor) {
        return new Song(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3),
                cursor.getLong(4), cursor.getString(5), cursor.getLong(6), cursor.getString(7));
    }

    /** "?, ?, ?" for n values. */
    public static String placeholders(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // An n of 0 or less gives an empty string.
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }
}
