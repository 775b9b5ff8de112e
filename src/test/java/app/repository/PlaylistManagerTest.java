/*
 * Runs a playlist through its whole life with PlaylistManager and reads each change back through
 * the repositories and loaders. The playlist is created, filled in two calls, shortened, renamed
 * and deleted in that order. Each step depends on the state the previous one left in the media
 * store provider. A second playlist is created before the delete, so the test can see that only
 * the chosen one goes.
 */
package app.repository;

import static app.repository.MediaLoadersTest.addSong;
import static com.teldario.TestHost.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.model.Playlist;
import app.model.Song;
import app.util.PlaylistManager;

import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    @Test
    public void playlistWritesShowInTheLoaders() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        addSong(context, "Blue", "Ann", "First", 2000, true);
        addSong(context, "Cold", "Ben", "Second", 3000, true);
        addSong(context, "Dawn", "Ann", "First", 1000, true);
        // Loaded in title order as Blue, Cold, Dawn. The index-based subLists and get calls below
        // depend on that order.
        ArrayList<Song> all = SongRepository.getAllSongs(context);

        int id = PlaylistManager.createPlaylist(context, "Road");
        assertTrue(PlaylistManager.playlistExists(context, "Road"));
        assertFalse(PlaylistManager.playlistExists(context, "Home"));
        // Indexes 1 to 3 are Cold and Dawn. With the flag set to true, the call reports the count
        // and the playlist name in a toast.
        PlaylistManager.addSongsToPlaylist(context, new ArrayList<>(all.subList(1, 3)), id, true);
        assertEquals("2 songs added to Road", ShadowToast.getTextOfLatestToast());
        // Blue is added last and lands after the two already there, giving Cold, Dawn, Blue.
        PlaylistManager.addSongsToPlaylist(context, new ArrayList<>(all.subList(0, 1)), id, false);
        assertEquals(List.of("Cold", "Dawn", "Blue"), titles(PlaylistLoader.getPlaylistSongs(context, id)));

        // Index 2 is Dawn, so the playlist drops from three songs to Cold and Blue.
        PlaylistManager.removeFromPlaylist(context, all.get(2), id);
        assertEquals(List.of("Cold", "Blue"), titles(PlaylistLoader.getPlaylistSongs(context, id)));

        PlaylistManager.renamePlaylist(context, id, "Trip");
        assertEquals("Trip", PlaylistRepository.getAllPlaylists(context).get(0).name);
        assertEquals("Trip", PlaylistManager.getPlaylistName(context, id));

        int other = PlaylistManager.createPlaylist(context, "Work");
        ArrayList<Playlist> gone = new ArrayList<>();
        gone.add(PlaylistRepository.getPlaylist(context, id));
        // Deleting takes the playlist row away, and the last assertion shows its members can no
        // longer be loaded by its id either.
        PlaylistManager.deletePlaylists(context, gone);
        ArrayList<Playlist> left = PlaylistRepository.getAllPlaylists(context);
        assertEquals(1, left.size());
        assertEquals(other, left.get(0).id);
        assertTrue(PlaylistLoader.getPlaylistSongs(context, id).isEmpty());
    }
}
