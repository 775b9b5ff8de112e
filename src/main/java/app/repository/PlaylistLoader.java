/*
 * Reads a playlist's members from the media store in play order and wraps each in a PlaylistSong
 * with the playlist id and the member row id. It reuses SongRepository.readSong, which relies on
 * the first eight projected columns being in its order.
 */
package app.repository;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.model.PlaylistSong;

import java.util.ArrayList;

public class PlaylistLoader {
    /**
     * The ninth column, the member row's own id, is read by index 8 below and is not the song's
     * id.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Playlists.Members.AUDIO_ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Playlists.Members._ID
    };

    /** The songs of a playlist in play order. */
    public static ArrayList<PlaylistSong> getPlaylistSongs(Context context, int playlistId) {
        ArrayList<PlaylistSong> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), PROJECTION,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        // The resolver can return null; that gives an empty list instead of an error.
        if (cursor == null) {
            return songs;
        }
        while (cursor.moveToNext()) {
            songs.add(new PlaylistSong(SongRepository.readSong(cursor), playlistId, cursor.getInt(8)));
        }
        cursor.close();
        return songs;
    }
}
