/*
 * Writes playlists through the media store: it creates, renames and deletes playlists and adds or
 * removes their members. Appending reads the current members with PlaylistLoader to pick the next
 * play order, and the toast names the playlist through PlaylistRepository. Every member change
 * goes through the external members URI built by members.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import app.model.Playlist;
import app.model.Song;
import app.repository.PlaylistLoader;
import app.repository.PlaylistRepository;

import java.util.ArrayList;

/** Writes the media store's playlists and their members. */
public class PlaylistManager {
    private static final Uri PLAYLISTS = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

    public static boolean playlistExists(Context context, String name) {
        Cursor cursor = context.getContentResolver().query(PLAYLISTS, new String[]{MediaStore.Audio.Playlists._ID},
                MediaStore.Audio.Playlists.NAME + " = ?", new String[]{name}, null);
        if (cursor == null) {
            return false;
        }
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /** Creates an empty playlist and returns its id, or -1 when the media store refused it. */
    public static int createPlaylist(Context context, String name) {
        // The date columns take seconds, not milliseconds.
        long now = System.currentTimeMillis() / 1000;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        values.put(MediaStore.Audio.Playlists.DATE_ADDED, now);
        values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, now);
        Uri uri = context.getContentResolver().insert(PLAYLISTS, values);
        // The new row's id is the last path segment of the returned URI.
        return uri == null ? -1 : (int) ContentUris.parseId(uri);
    }

    /** Appends the songs to the playlist, after its present songs. */
    public static void addSongsToPlaylist(Context context, ArrayList<Song> songs, int playlistId, boolean showToast) {
        // Counts only the members PlaylistLoader returns, which are filtered to music; e.g. three
        // members and two new songs give play orders 3 and 4.
        int order = PlaylistLoader.getPlaylistSongs(context, playlistId).size();
        ContentValues[] rows = new ContentValues[songs.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songs.get(i).id);
            rows[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order + i);
        }
        // bulkInsert returns how many rows went in, and the toast reports that number, e.g. "2
        // songs added to Mix".
        int added = context.getContentResolver().bulkInsert(members(playlistId), rows);
        if (showToast) {
            Toast.makeText(context, added + (added == 1 ? " song" : " songs") + " added to "
                    + getPlaylistName(context, playlistId), Toast.LENGTH_SHORT).show();
        }
    }

    public static void removeFromPlaylist(Context context, Song song, int playlistId) {
        // Removes every member row with this audio id, so a song listed twice leaves the playlist
        // entirely.
        context.getContentResolver().delete(members(playlistId), MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?",
                new String[]{String.valueOf(song.id)});
    }

    public static void renamePlaylist(Context context, int playlistId, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        // The modification date is stored in seconds, like the creation date.
        values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        context.getContentResolver().update(ContentUris.withAppendedId(PLAYLISTS, playlistId), values, null, null);
    }

    public static void deletePlaylists(Context context, ArrayList<Playlist> playlists) {
        ContentResolver resolver = context.getContentResolver();
        for (Playlist playlist : playlists) {
            // One delete per playlist; an id that is no longer present deletes nothing.
            resolver.delete(ContentUris.withAppendedId(PLAYLISTS, playlist.id), null, null);
        }
    }

    public static String getPlaylistName(Context context, int playlistId) {
        // A playlist that is gone yields the name of the placeholder from getPlaylist.
        return PlaylistRepository.getPlaylist(context, playlistId).name;
    }

    private static Uri members(int playlistId) {
        return MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
    }
}
