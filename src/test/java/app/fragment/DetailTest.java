/*
 * Opens an album screen and then an artist screen from Home, checking that each lists and plays
 * only its own songs. The album screen's play and pause buttons and its search box are covered.
 * The artist is opened after returning to Home, and the container must then hold only that one
 * screen.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.player.PlayerController;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Test
    public void anAlbumThenAnArtistShowAndPlayTheirOwnSongs() throws Exception {
        MainActivity main = Browse.start();
        TestHost.tap(Browse.top(main), "Harbour");
        TestHost.settle(400);
        View album = Browse.top(main);
        // City Rain is listed before Paper Moon although it was added later, so the album's rows
        // are not in insertion order.
        assertEquals(List.of("Album", "Harbour", "City Rain", "0:02", "Paper Moon", "0:03"), TestHost.texts(album));

        // Play queues the album's songs and starts from the first one shown.
        TestHost.tap(album.findViewById(R.id.play_button));
        TestHost.settle(400);
        assertEquals(List.of("City Rain", "Paper Moon"), TestHost.titles(PlayerController.getQueue()));
        assertEquals("City Rain", PlayerController.getCurrentSong().title);
        assertTrue(PlayerController.isPlaying());
        // Starting playback swaps the play button for the pause button, and pausing swaps it back.
        assertEquals(View.VISIBLE, album.findViewById(R.id.pause_button).getVisibility());
        TestHost.tap(album.findViewById(R.id.pause_button));
        TestHost.settle(400);
        assertFalse(PlayerController.isPlaying());
        assertEquals(View.VISIBLE, album.findViewById(R.id.play_button).getVisibility());
        // The search icon opens the box, and typing keeps the matching songs.
        assertEquals(View.VISIBLE, album.findViewById(R.id.search_icon).getVisibility());
        TestHost.tap(album.findViewById(R.id.search_icon));
        ((EditText) album.findViewById(R.id.search)).setText("paper");
        TestHost.settle(400);
        // The header count follows the filter: only one of the album's two songs matches "paper".
        assertEquals(List.of("Harbour \n1 Songs", "paper", "Paper Moon", "0:03"), TestHost.texts(album));

        // The album opened before must not stand in for the artist.
        Browse.tab("Home");
        TestHost.tap(Browse.top(main), "Ana Reyes");
        TestHost.settle(400);
        View artist = Browse.top(main);
        // Exactly one child means the artist screen replaced the album screen instead of being
        // stacked on it.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.fragment_container)).getChildCount());
        assertEquals(List.of("Artist", "Ana Reyes", "Harbor Lights", "0:02", "Paper Moon", "0:03"), TestHost.texts(artist));
        TestHost.tap(artist.findViewById(R.id.menu));
        TestHost.settle(400);
        // The artist menu offers these six actions in this order.
        assertEquals(List.of("Play", "Play next", "Shuffle", "Add to queue", "Add to playlist", "Add to schedule"), Browse.popupTitles());
        Browse.choose("Play");
        assertEquals(List.of("Harbor Lights", "Paper Moon"), TestHost.titles(PlayerController.getQueue()));
        assertTrue(PlayerController.isPlaying());
    }
}
