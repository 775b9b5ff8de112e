/*
 * Checks that the song, album, artist and playlist loaders read back what was written straight
 * into the media store. A fresh media store provider is set up before each test and filled with
 * three music rows and one non-music row. Rows are inserted through the content resolver the way a
 * scanner would write them. The loaders' results are then compared by title, order and id. The
 * playlist part writes its own playlist and members so that the play-order column decides the
 * loaded order.
 */
package app.repository;

import static com.teldario.TestHost.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import app.loader.AlarmChangeListener;
import app.loader.AlbumLoader;
import app.model.Album;
import app.model.Artist;
import app.model.PlaylistSong;
import app.model.Song;

import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaLoadersTest {
    /**
     * Application context, whose content resolver reaches the provider set up before each test.
     */
    private Context context;
    /**
     * Media ids of the three music rows, kept so that lookups by id and playlist members can name
     * them.
     */
    private int blue, cold, dawn;

    /** Adds a file's row to the media store the way the device's scanner would. */
    static int addSong(Context context, String title, String artist, String album, long duration, boolean music) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        // Each row points at a file path built from its title. No file is written there, so only
        // the loaders' reading of the columns is checked.
        values.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + title + ".mp3");
        values.put(MediaStore.Audio.Media.IS_MUSIC, music ? 1 : 0);
        return (int) ContentUris.parseId(context.getContentResolver().insert(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
    }

    @Before
    public void setUp() {
        // Registers the provider under the "media" authority, so the MediaStore URIs used below
        // resolve to it instead of a real device store.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        context = RuntimeEnvironment.getApplication();
        dawn = addSong(context, "Dawn", "Ann", "First", 1000, true);
        blue = addSong(context, "Blue", "Ann", "First", 2000, true);
        cold = addSong(context, "Cold", "Ben", "Second", 3000, true);
        // The one non-music row, which none of the loaders below may return, so the total stays at
        // three.
        addSong(context, "Ping", "System", "Alerts", 500, false);
    }

    @Test
    public void loadersReturnTheMediaStoreMusic() {
        // The rows were inserted as Dawn, Blue, Cold, but the full list comes back sorted by
        // title.
        assertEquals(List.of("Blue", "Cold", "Dawn"), titles(SongRepository.getAllSongs(context)));
        // Ids are passed as one comma-separated string, and the result follows that string's
        // order, Dawn before Cold, not title order.
        assertEquals(List.of("Dawn", "Cold"), titles(SongRepository.getSongsByIds(context, dawn + ", " + cold)));
        // An empty id string yields an empty list rather than every song.
        assertTrue(SongRepository.getSongsByIds(context, "").isEmpty());

        ArrayList<Album> albums = AlbumLoader.getAllAlbums(context);
        assertEquals(2, albums.size());
        assertEquals("First", albums.get(0).getTitle());
        // Album First holds Dawn and Blue, and its songs also come back in title order.
        assertEquals(List.of("Blue", "Dawn"), titles(albums.get(0).songs));
        // Looks the second album up again by its own id, so the single-album path is checked
        // against the listing.
        assertEquals(List.of("Cold"), titles(AlbumLoader.getAlbum(context, (int) albums.get(1).getId()).songs));

        ArrayList<Artist> artists = AlarmChangeListener.getAllArtists(context);
        assertEquals(List.of("Ann", "Ben"), List.of(artists.get(0).getName(), artists.get(1).getName()));
        Song coldSong = artists.get(1).getSongs().get(0);
        assertEquals(3000, coldSong.duration);
        // The artist id stored on a loaded song is enough to load that artist back with only its
        // song.
        assertEquals(List.of("Cold"), titles(AlarmChangeListener.getArtist(context, (int) coldSong.artistId).getSongs()));

        ContentResolver resolver = context.getContentResolver();
        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.Audio.Playlists.NAME, "Evening");
        int playlistId = (int) ContentUris.parseId(resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist));
        // Play order counts down from 2, so Blue gets 2 and Cold gets 1. The loader must return
        // Cold before Blue, which is play order rather than insertion or title order.
        int order = 2;
        for (int id : new int[]{blue, cold}) {
            ContentValues member = new ContentValues();
            member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, id);
            member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order--);
            resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), member);
        }
        assertEquals("Evening", PlaylistRepository.getAllPlaylists(context).get(0).name);
        ArrayList<PlaylistSong> songs = PlaylistLoader.getPlaylistSongs(context, playlistId);
        assertEquals(List.of("Cold", "Blue"), titles(songs));
        // Each loaded playlist song carries the id of the playlist it was read from.
        assertEquals(playlistId, songs.get(0).playlistId);
    }
}
