/*
 * Lists the media store's playlists by name, ignoring case, as Playlist objects of id and name.
 * Both public methods go through one query helper that takes an optional selection.
 */
package app.repository;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.model.Playlist;

import java.util.ArrayList;

public class PlaylistRepository {
    public static ArrayList<Playlist> getAllPlaylists(Context context) {
        return query(context, null, null);
    }

    /** The playlist with this id, or an empty one (id -1) when it is gone. */
    public static Playlist getPlaylist(Context context, int id) {
        ArrayList<Playlist> list = query(context, MediaStore.Audio.Playlists._ID + " = ?",
                new String[]{String.valueOf(id)});
        // Callers such as PlaylistManager.getPlaylistName read the name of this placeholder, so a
        // deleted playlist gives an empty name instead of throwing.
        return list.isEmpty() ? new Playlist(-1, "") : list.get(0);
    }

    private static ArrayList<Playlist> query(Context context, String selection, String[] selectionArgs) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, selection,
                selectionArgs, MediaStore.Audio.Playlists.NAME + " COLLATE NOCASE");
        if (cursor == null) {
            return playlists;
        }
        while (cursor.moveToNext()) {
            // Column 0 is the id and column 1 the name, matching the projection above.
            playlists.add(new Playlist(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return playlists;
    }
}
