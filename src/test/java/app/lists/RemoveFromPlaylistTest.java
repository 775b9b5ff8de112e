package app.lists;

import static app.lists.AddToPlaylistTest.find;
import static app.lists.AddToPlaylistTest.playlist;
import static app.lists.AddToPlaylistTest.members;
import static app.lists.AddToPlaylistTest.rowMenu;

import android.view.View;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class RemoveFromPlaylistTest {
    @Test
    public void playlistScreenRowMenuRemovesTheSong() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbor Lights", "Ana Reyes", "Daybreak", 2);
        TestHost.addSong("Paper Moon", "Bo Lindqvist", "Harbour", 2);
        TestHost.addSong("Quiet Storm", "Cy Moreau", "Tides", 2);
        playlist("Road Trip", 1, 2, 3);
        MainActivity main = TestHost.launch();
        View home = MainActivity.sectionsAdapter.c(0).getView();
        View row = find(home, "Road Trip");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        TestHost.idle(100);
        rowMenu(home, "Paper Moon").performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_remove_from_playlist, 0);
        TestHost.idle(100);
        List<String> t = new ArrayList<>();
        TestHost.visibleTexts(home, t);
        System.out.println("Screen: " + t + members("Road Trip"));
    }
}
