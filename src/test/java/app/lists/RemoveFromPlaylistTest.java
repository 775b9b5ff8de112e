/*
 * Checks that removing a song through its row menu on a playlist screen takes it off the screen
 * and out of the stored playlist. Three songs are added to the media store, and a playlist is made
 * from media ids 1, 2 and 3. The app is then launched and the playlist is opened from the home
 * page. After the middle song's Remove item is chosen, its neighbour must still show, and the
 * remaining members must keep their order.
 */
package app.lists;

import static app.lists.AddToPlaylistTest.await;
import static app.lists.AddToPlaylistTest.chooseFromMenu;
import static app.lists.AddToPlaylistTest.members;
import static app.lists.AddToPlaylistTest.playlist;
import static com.teldario.TestHost.rowMenu;
import static com.teldario.TestHost.tap;
import static com.teldario.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoveFromPlaylistTest {
    @Test
    public void playlistScreenRowMenuRemovesTheSong() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbor Lights", "Ana Reyes", "Daybreak", 2);
        TestHost.addSong("Paper Moon", "Bo Lindqvist", "Harbour", 2);
        TestHost.addSong("Quiet Storm", "Cy Moreau", "Tides", 2);
        playlist("Road Trip", 1, 2, 3);
        TestHost.launch();
        View home = MainActivity.sectionsAdapter.getItem(0).getView();
        tap(home, "Road Trip");
        await(() -> text(home, "Paper Moon") != null);

        // Only Paper Moon's row menu is used, so the assertions below also show that no other row
        // was touched.
        chooseFromMenu(rowMenu(home, "Paper Moon"), R.id.action_remove_from_playlist);
        // Lets the removal and the list's reload run on the main looper before the page is read
        // again.
        TestHost.idle(100);
        assertNull(text(home, "Paper Moon"));
        assertNotNull(text(home, "Quiet Storm"));
        assertEquals(List.of("Harbor Lights", "Quiet Storm"), members("Road Trip"));
    }
}
