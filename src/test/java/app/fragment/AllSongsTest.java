/*
 * Fills the library with fifteen songs and checks the All Songs tab. It checks that a tap queues
 * the whole list starting at the tapped song, that search filters the rows, and that a row's "Play
 * next" puts that song right after the current one.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import app.player.PlayerController;

import com.teldario.R;
import com.teldario.TestHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllSongsTest {
    @Test
    public void aTapPlaysTheListFromThatSongAndFifteenSongsCanBeSearched() throws Exception {
        TestHost.setUp();
        // Two named songs, then Track 01 to Track 13, all of two seconds, in this insertion order.
        List<String> titles = new ArrayList<>(List.of("Harbor Lights", "Paper Moon"));
        for (int i = 1; i <= 13; i++) {
            titles.add(String.format("Track %02d", i));
        }
        for (String title : titles) {
            TestHost.addSong(title, "Ana Reyes", "Daybreak", 2);
        }
        Browse.launch();
        Browse.tab("All Songs");
        View page = Browse.page();

        TestHost.tap(page, "Paper Moon");
        TestHost.settle(400);
        // The queue is the full list in order, not just the tapped song, and playback starts at
        // Paper Moon, the second entry.
        assertEquals(titles, TestHost.titles(PlayerController.getQueue()));
        assertEquals(1, PlayerController.getCurrentIndex());
        assertTrue(PlayerController.isPlaying());

        EditText search = page.findViewById(R.id.search);
        search.setText("MOON");
        TestHost.settle(500);
        // Upper-case "MOON" still matches Paper Moon, so matching ignores case; the shown texts
        // are the header, the search box text, the one row and its length.
        assertEquals(List.of("All Songs", "MOON", "Paper Moon", "0:02"), TestHost.texts(page));
        search.setText("none such");
        TestHost.settle(500);
        assertEquals(List.of("All Songs", "none such", "No songs"), TestHost.texts(page));
        search.setText("");
        TestHost.settle(500);
        // containsAll, since the cleared page also shows texts other than the titles.
        assertTrue(TestHost.texts(page).containsAll(titles));

        TestHost.tap(TestHost.rowMenu(page, "Track 07"));
        TestHost.settle(400);
        Browse.choose("Play next");
        // The song after the current index must be the chosen one.
        assertEquals("Track 07", PlayerController.getQueue().get(PlayerController.getCurrentIndex() + 1).title);
    }
}
