package app.browser;

import static app.lists.AddToPlaylistTest.find;
import static app.lists.AddToPlaylistTest.playlist;
import static app.lists.AddToPlaylistTest.members;
import static app.lists.AddToPlaylistTest.rowMenu;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class HomePlaylistMenuTest {
    @Test
    public void homeRowMenuDeletesOnePlaylistAndRenamesAnother() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Harbor Lights", "Ana Reyes", "Daybreak", 2);
        TestHost.addSong("Paper Moon", "Bo Lindqvist", "Harbour", 2);
        playlist("Gym Beats", 1);
        playlist("Road Trip", 2);
        MainActivity main = TestHost.launch();
        View home = MainActivity.sectionsAdapter.c(0).getView();
        List<String> t = new ArrayList<>();
        TestHost.visibleTexts(home, t);
        System.out.println("Home: " + t);

        rowMenu(home, "Gym Beats").performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_delete, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        t.clear();
        TestHost.visibleTexts(dialog.getWindow().getDecorView(), t);
        System.out.println("Delete: " + t);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
        t.clear();
        TestHost.visibleTexts(home, t);
        System.out.println("Home: " + t + " gym " + members("Gym Beats"));

        rowMenu(home, "Road Trip").performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_rename, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_playlist_name)).setText("Long Road");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
        t.clear();
        TestHost.visibleTexts(home, t);
        System.out.println("Home: " + t + " " + dialog.isShowing() + members("Long Road"));
    }
}
