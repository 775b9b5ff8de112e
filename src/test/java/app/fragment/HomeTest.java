/*
 * Checks the Home screen of the shared library: its sections, counts and "See all" links. The
 * artists "See all" grid, which uses two columns, opens an artist's songs, and the Home tab brings
 * back the first screen. A second case checks an empty library.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Focus is listed before Road Trip although it was created second; playlist counts read
     * "Songs" while album and artist counts read "song" or "songs".
     */
    private static final List<String> HOME = List.of("Teldario", "Playlists", "Focus", "2 Songs", "Road Trip", "2 Songs",
            "Albums", "See all", "Daybreak", "1 song", "Harbour", "2 songs", "Lanterns", "1 song",
            "Artists", "See all", "Ana Reyes", "2 songs", "Bo Lindqvist", "1 song", "Cy Moreau", "1 song");

    @Test
    public void rowsAndSeeAllOpenTheirScreensAndTheHomeTabComesBack() throws Exception {
        // Two playlists keep their "see all" hidden; three albums and three artists show it.
        MainActivity main = Browse.start("Road Trip", "Focus");
        assertEquals(HOME, TestHost.texts(Browse.top(main)));

        TestHost.tap(Browse.top(main).findViewById(R.id.all_artist));
        TestHost.settle(400);
        View grid = Browse.top(main);
        // The grid shows the same three artists with their song counts.
        assertEquals(List.of("Artist", "Ana Reyes", "2 songs", "Bo Lindqvist", "1 song", "Cy Moreau", "1 song"), TestHost.texts(grid));
        int[] ana = new int[2], bo = new int[2], cy = new int[2];
        TestHost.text(grid, "Ana Reyes").getLocationOnScreen(ana);
        TestHost.text(grid, "Bo Lindqvist").getLocationOnScreen(bo);
        TestHost.text(grid, "Cy Moreau").getLocationOnScreen(cy);
        // Bo is to the right of Ana on the same row, and Cy starts a new row below Ana, so the
        // grid has two columns.
        assertTrue(bo[0] > ana[0] && bo[1] == ana[1] && cy[0] == ana[0] && cy[1] > ana[1]);

        TestHost.tap(grid, "Cy Moreau");
        TestHost.settle(400);
        assertEquals(List.of("Artist", "Cy Moreau", "Quiet Field", "0:02"), TestHost.texts(Browse.top(main)));
        Browse.tab("Home");
        // After an artist screen is opened, the Home tab must restore exactly the original Home
        // texts.
        assertEquals(HOME, TestHost.texts(Browse.top(main)));
    }

    @Test
    public void anEmptyLibraryShowsOnlyTheNoDataText() {
        TestHost.setUp();
        MainActivity main = Browse.launch();
        assertEquals(List.of("Teldario", "No songs"), TestHost.texts(Browse.top(main)));
    }
}
