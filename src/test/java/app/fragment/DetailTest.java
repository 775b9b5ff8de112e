package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.player.PlayerController;

import com.teldario.R;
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
        Browse.tap(Browse.shown(Browse.top(main), "Harbour"));
        View album = Browse.top(main);
        assertEquals(List.of("Album", "Harbour", "City Rain", "0:02", "Paper Moon", "0:03"), Browse.texts(album));

        Browse.tap(album.findViewById(R.id.play_button));
        assertEquals(List.of("City Rain", "Paper Moon"), Browse.titles(PlayerController.getQueue()));
        assertEquals("City Rain", PlayerController.getCurrentSong().title);
        assertTrue(PlayerController.isPlaying());
        assertEquals(View.VISIBLE, album.findViewById(R.id.pause_button).getVisibility());
        Browse.tap(album.findViewById(R.id.pause_button));
        assertFalse(PlayerController.isPlaying());
        assertEquals(View.VISIBLE, album.findViewById(R.id.play_button).getVisibility());

        // The album opened before must not stand in for the artist.
        Browse.tab("Home");
        Browse.tap(Browse.shown(Browse.top(main), "Ana Reyes"));
        View artist = Browse.top(main);
        assertEquals(List.of("Artist", "Ana Reyes", "Harbor Lights", "0:02", "Paper Moon", "0:03"), Browse.texts(artist));
        Browse.tap(artist.findViewById(R.id.menu));
        assertEquals(List.of("Play", "Play next", "Shuffle", "Add to queue", "Add to playlist", "Add to schedule"), Browse.popupTitles());
        Browse.choose("Play");
        assertEquals(List.of("Harbor Lights", "Paper Moon"), Browse.titles(PlayerController.getQueue()));
        assertTrue(PlayerController.isPlaying());
    }
}
